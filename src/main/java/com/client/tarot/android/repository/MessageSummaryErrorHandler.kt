package com.client.tarot.android.repository

import api.ApiException2
import app.util2.Logger

/**
 * Usable wherever an (ApiException2) -> Unit error callback is expected.
 */
class MessageSummaryErrorHandler(private val error: ((ApiException2) -> Unit)? = null) : (ApiException2) -> Unit {

    override fun invoke(it: ApiException2) {
        Logger.debug("apiGetMessageSummaryRecommendAdvisor failed==>${it.message}")
        error?.invoke(it)
    }

}
