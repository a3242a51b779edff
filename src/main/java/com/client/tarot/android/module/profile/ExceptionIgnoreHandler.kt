package com.client.tarot.android.module.profile

/**
 * Stateless shared object for callers that need an error callback but take no action.
 */
internal object ExceptionIgnoreHandler : (Exception) -> Unit {
    override fun invoke(exception: Exception) {
        // Intentionally ignores the exception.
    }
}
