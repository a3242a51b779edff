/*
 * Debug-logs a failed getUserCard call's message, then forwards the same exception to the optional
 * error callback.
 */
package com.client.tarot.android.repository

import app.util2.Logger
import network.ApiException

class UserCardError(private val error: ((ApiException) -> Unit)?) : (ApiException) -> Unit {
    override fun invoke(it: ApiException) {
        Logger.debug("getUserCard failed==>${it.message}")
        error?.invoke(it)
    }
}
