/*
 * Debug-logs a failed notify setting list request and passes the exception on to the caller.
 */
package com.client.tarot.android.repository

import network.ApiException
import app.util2.Logger

class NotifySetListErrorHandler(private val error: ((ApiException) -> Unit)? = null) : (ApiException) -> Unit {

    override fun invoke(it: ApiException) {
        Logger.debug("getNotifySetList failed==>${it.message}")
        error?.invoke(it)
    }
}
