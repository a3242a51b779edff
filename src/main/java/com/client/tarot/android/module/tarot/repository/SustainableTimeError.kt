package com.client.tarot.android.module.tarot.repository

import app.util2.Logger
import errors.ApiException2

internal class SustainableTimeError(
    private val error: ((errors.ApiException2) -> Unit)?
) : (ApiException2) -> Unit {
    override fun invoke(it: ApiException2) {
        // Logging comes first, so the failure is recorded even with no callback.
        Logger.debug("getLivingOrderSustainableTime failed==>${it.message}")
        error?.invoke(it)
    }
}
