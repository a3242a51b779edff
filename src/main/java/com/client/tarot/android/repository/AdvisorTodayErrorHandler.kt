/*
 * Logs the failed advisor-today request's message for debugging, then forwards the exception to
 * the error callback when present.
 */
package com.client.tarot.android.repository

import app.util2.Logger
import network.ApiException

internal class AdvisorTodayErrorHandler(
    private val error: ((ApiException) -> Unit)?
) : (ApiException) -> Unit {

    override fun invoke(it: ApiException) {
        Logger.debug("getAdvisorTodayData failed==>${it.message}")
        error?.invoke(it)
    }
}
