/*
 * Logs a failed getIMChatList call's message at debug level, then forwards the ApiException to the
 * optional caller callback.
 */
package com.client.tarot.android.module.advisor.repository

import app.util2.Logger
import network.ApiException

internal class IMChatListErrorHandler(val error: ((ApiException) -> Unit)?) :
    (ApiException) -> Unit {
    override fun invoke(it: ApiException) {
        Logger.debug("getIMChatList failed==>${it.message}")
        error?.invoke(it)
    }
}
