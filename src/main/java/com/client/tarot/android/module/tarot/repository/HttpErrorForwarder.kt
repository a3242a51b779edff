/*
 * Adapts an optional ApiException callback into a non-null handler that does nothing when the
 * callback is absent.
 */
package com.client.tarot.android.module.tarot.repository

import network.ApiException

private class HttpErrorForwarder(
    private val error: ((ApiException) -> Unit)?,
) : (ApiException) -> Unit {
    override fun invoke(e: ApiException) {
        error?.invoke(e)
    }
}
