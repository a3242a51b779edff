package com.client.tarot.android.repository

import app.util2.Logger
import exception.ApiException2

class EvaluationGoodListError(private val error: ((ApiException2) -> Unit)?) :
    (ApiException2) -> Unit {
    /**
     * Logs before forwarding; a null error callback leaves only the log.
     */
    override fun invoke(it: ApiException2) {
        Logger.debug("getEvaluationGoodList failed==>${it.message}")
        error?.invoke(it)
    }
}
