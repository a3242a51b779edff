package com.client.tarot.android.repository

import app.util2.Logger
import exception.ApiException2

class UserCardError(private val error: ((ApiException2) -> Unit)?) : (ApiException2) -> Unit {
    /**
     * Logs first, then forwards; a null callback means logging only.
     */
    override fun invoke(it: ApiException2) {
        Logger.debug("getUserCard failed==>${it.message}")
        error?.invoke(it)
    }
}
