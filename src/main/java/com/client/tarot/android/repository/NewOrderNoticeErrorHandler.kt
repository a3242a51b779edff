/*
 * Debug-logs a failed new order notice request, then passes the exception on to the caller.
 */
package com.client.tarot.android.repository

import network.ApiException
import app.util2.Logger

class NewOrderNoticeErrorHandler(private val error: ((ApiException) -> Unit)? = null) : (ApiException) -> Unit {

    override fun invoke(it: ApiException) {
        Logger.debug("apiGetNewOrderNotice failed==>${it.message}")
        // If no callback was given, the failure is only logged.
        error?.invoke(it)
    }

}
