package com.client.tarot.android.repository

import api.ApiException2
import app.util2.Logger

class NewOrderNoticeErrorHandler(private val error: ((ApiException2) -> Unit)? = null) : (ApiException2) -> Unit {

    override fun invoke(it: ApiException2) {
        Logger.debug("apiGetNewOrderNotice failed==>${it.message}")
        // Logging comes first, so failures show even without an error callback.
        error?.invoke(it)
    }

}
