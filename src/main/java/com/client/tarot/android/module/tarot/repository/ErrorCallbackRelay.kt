package com.client.tarot.android.module.tarot.repository

import errors.ApiException

/**
 * When error is null, the exception is ignored without any trace.
 */
class ErrorCallbackRelay(private val error: ((e: ApiException) -> Unit)?) : (ApiException) -> Unit {
    override fun invoke(e: ApiException) {
        this.error?.invoke(e)
    }
}
