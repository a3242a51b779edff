/*
 * Writes each ApiException message to the debug log, then passes the exception to the optional
 * callback if one was given.
 */
package com.client.tarot.android.module.tarot.repository

import network.ApiException
import app.util2.Logger

private class LoggingHttpErrorForwarder(
    private val error: ((ApiException) -> Unit)?,
) : (ApiException) -> Unit {
    override fun invoke(e: ApiException) {
        Logger.debug("getLivingOrderSustainableTime failed==>${e.message}")
        error?.invoke(e)
    }
}
