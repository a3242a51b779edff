/*
 * Wraps a nullable ApiException handler as a non-null function type that does nothing when the
 * handler is null.
 */
package com.client.tarot.android.module.tarot.repository

import network.ApiException

internal class ErrorForwarder2(private val error: ((ApiException) -> Unit)?): (ApiException) -> Unit {
    override fun invoke(it: ApiException) {
        error?.invoke(it)
    }
}
