/*
 * Logs a failed vipRewardViewReport call's message, then passes the exception to the optional
 * wrapped callback.
 */
package com.client.tarot.android.repository

import app.util2.Logger
import network.ApiException

class VipRewardReportError(private val error: ((ApiException) -> Unit)?) : (ApiException) -> Unit {
    override fun invoke(it: ApiException) {
        Logger.debug("vipRewardViewReport failed==>${it.message}")
        error?.invoke(it)
    }
}
