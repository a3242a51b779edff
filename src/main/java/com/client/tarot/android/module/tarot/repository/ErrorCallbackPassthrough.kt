/*
 * Passes every ApiException it receives straight to the given handler, and ignores it when that
 * handler is null.
 */
package com.client.tarot.android.module.tarot.repository

import network.ApiException

class ErrorCallbackPassthrough(private val error: ((exception: ApiException) -> Unit)?) : (ApiException) -> Unit {
    override fun invoke(exception: ApiException) {
        error?.invoke(exception)
    }
}
