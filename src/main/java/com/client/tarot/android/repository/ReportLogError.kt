/*
 * As an (ApiException) -> Unit, it logs a failed reportLog call, then forwards the exception to
 * the optional callback.
 */
package com.client.tarot.android.repository

import app.util2.Logger
import network.ApiException

class ReportLogError(private val error: ((ApiException) -> Unit)?) : (ApiException) -> Unit {
    override fun invoke(it: ApiException) {
        Logger.debug("reportLog failed==>${it.message}")
        error?.invoke(it)
    }
}
