package com.client.tarot.android.repository

import app.util2.Logger
import exception.ApiException2

class VipRewardReportError(private val error: ((ApiException2) -> Unit)?) : (ApiException2) -> Unit {
    /**
     * Logging happens before forwarding, so it runs even with null error.
     */
    override fun invoke(it: ApiException2) {
        Logger.debug("vipRewardViewReport failed==>${it.message}")
        error?.invoke(it)
    }
}
