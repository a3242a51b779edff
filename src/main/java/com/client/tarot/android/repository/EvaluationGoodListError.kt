/*
 * Logs a failed getEvaluationGoodList call's message at debug level, then forwards the exception
 * to the optional wrapped error callback.
 */
package com.client.tarot.android.repository

import app.util2.Logger
import network.ApiException

class EvaluationGoodListError(private val error: ((ApiException) -> Unit)?) :
    (ApiException) -> Unit {
    override fun invoke(it: ApiException) {
        Logger.debug("getEvaluationGoodList failed==>${it.message}")
        error?.invoke(it)
    }
}
