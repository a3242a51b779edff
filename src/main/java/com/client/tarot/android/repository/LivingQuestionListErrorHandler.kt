/*
 * Debug-logs a failed living question list request, then forwards the exception to the caller.
 */
package com.client.tarot.android.repository

import network.ApiException
import app.util2.Logger

class LivingQuestionListErrorHandler(private val error: ((ApiException) -> Unit)? = null) : (ApiException) -> Unit {

    override fun invoke(it: ApiException) {
        Logger.debug("getLivingQuestionList failed==>${it.message}")
        // Without a callback, the failure is only logged.
        error?.invoke(it)
    }

}
