package com.client.tarot.android.repository

import api.ApiException2
import app.util2.Logger

class NotifySetListErrorHandler(private val error: ((ApiException2) -> Unit)? = null) : (ApiException2) -> Unit {

    override fun invoke(it: ApiException2) {
        Logger.debug("getNotifySetList failed==>${it.message}")
        // With a null error callback this handler only logs.
        error?.invoke(it)
    }
}
