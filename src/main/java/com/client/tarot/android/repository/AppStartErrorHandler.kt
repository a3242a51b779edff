package com.client.tarot.android.repository

import network.ApiException
import app.util2.Logger

/**
 * Usable wherever an (ApiException) -> Unit error callback is expected.
 */
class AppStartErrorHandler(private val error: ((ApiException) -> Unit)? = null) : (ApiException) -> Unit {

    override fun invoke(it: ApiException) {
        Logger.debug("getAppStartData failed==>${it.message}")
        error?.invoke(it)
    }

}
