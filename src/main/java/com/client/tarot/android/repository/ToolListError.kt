package com.client.tarot.android.repository

import app.util2.Logger
import exception.ApiException2

class ToolListError(private val error: ((ApiException2) -> Unit)?) : (ApiException2) -> Unit {
    /**
     * Logs the failure, then passes it on if a callback exists.
     */
    override fun invoke(it: ApiException2) {
        Logger.debug("getToolList failed==>${it.message}")
        error?.invoke(it)
    }
}
