package com.client.tarot.android.module.advisor.repository

import app.util2.Logger
import apierror.ApiException2

private class UserTagTypeErrorHandler(val error: ((ApiException2) -> Unit)?) :
    (ApiException2) -> Unit {
    /**
     * Logs the failure message, then forwards it to error when non-null.
     */
    override fun invoke(it: ApiException2) {
        Logger.debug("apiGetUserTagType failed==>${it.message}")
        error?.invoke(it)
    }
}
