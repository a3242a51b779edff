package com.client.tarot.android.repository

import api.ApiException2
import app.util2.Logger

class LivingQuestionListErrorHandler(private val error: ((ApiException2) -> Unit)? = null) : (ApiException2) -> Unit {

    override fun invoke(it: ApiException2) {
        // Logging runs before the callback, so a throwing callback still leaves a log.
        Logger.debug("getLivingQuestionList failed==>${it.message}")
        error?.invoke(it)
    }

}
