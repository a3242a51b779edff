package com.client.tarot.android.repository

import app.util2.Logger
import exception.ApiException2

class ReportLogError(private val error: ((ApiException2) -> Unit)?) : (ApiException2) -> Unit {
    /**
     * The message is logged even when the error callback is null.
     */
    override fun invoke(it: ApiException2) {
        Logger.debug("reportLog failed==>${it.message}")
        error?.invoke(it)
    }
}
