/*
 * Wraps an optional ApiException handler as a function, and invoking it does nothing when the
 * handler is null.
 */
package com.client.tarot.android.module.tarot.repository

import network.ApiException

class ErrorCallbackDispatch(private val error: ((ex: ApiException) -> Unit)?) : (ApiException) -> Unit {
    override fun invoke(ex: ApiException) {
        this.error?.invoke(ex)
    }
}
