package com.client.tarot.android.module.tarot.repository

import errors.ApiException2

/**
 * Wraps a nullable callback as a handler; when the callback is null, invoking this does nothing.
 */
internal class ErrorForwarder2(private val error: ((errors.ApiException2) -> Unit)?): (errors.ApiException2) -> Unit {
    override fun invoke(it: ApiException2) {
        error?.invoke(it)
    }
}
