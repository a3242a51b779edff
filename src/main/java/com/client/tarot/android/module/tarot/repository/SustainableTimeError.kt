/*
 * Logs the ApiException message at debug level, then forwards the exception to the optional
 * wrapped handler.
 */
package com.client.tarot.android.module.tarot.repository

import app.util2.Logger
import network.ApiException

internal class SustainableTimeError(
    private val error: ((ApiException) -> Unit)?
) : (ApiException) -> Unit {
    override fun invoke(it: ApiException) {
        // Logging runs first, so it happens even when the handler is null or throws.
        Logger.debug("getLivingOrderSustainableTime failed==>${it.message}")
        error?.invoke(it)
    }
}
