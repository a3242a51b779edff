/*
 * Forwards each ApiException to the wrapped handler if one was given, and drops it otherwise.
 */
package com.client.tarot.android.module.tarot.repository

import network.ApiException

class ErrorCallbackForwarder(private val error: ((e: ApiException) -> Unit)?) : (ApiException) -> Unit {
    override fun invoke(e: ApiException) {
        this.error?.invoke(e)
    }
}
