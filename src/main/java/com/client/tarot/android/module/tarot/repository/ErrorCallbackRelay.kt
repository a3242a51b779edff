/*
 * Relays an ApiException to the optional handler set at construction, and a null handler swallows
 * it.
 */
package com.client.tarot.android.module.tarot.repository

import network.ApiException

class ErrorCallbackRelay(private val error: ((e: ApiException) -> Unit)?) : (ApiException) -> Unit {
    override fun invoke(e: ApiException) {
        this.error?.invoke(e)
    }
}
