/*
 * Logs the message of a failed getToolList call, then hands the exception to the optional wrapped
 * callback.
 */
package com.client.tarot.android.repository

import app.util2.Logger
import network.ApiException

class ToolListError(private val error: ((ApiException) -> Unit)?) : (ApiException) -> Unit {
    override fun invoke(it: ApiException) {
        Logger.debug("getToolList failed==>${it.message}")
        error?.invoke(it)
    }
}
