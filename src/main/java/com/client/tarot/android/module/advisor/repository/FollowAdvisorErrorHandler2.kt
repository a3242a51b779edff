package com.client.tarot.android.module.advisor.repository

import app.util2.Logger
import exception.ApiException2

/**
 * Logs the failure, then forwards it; a null callback means log only.
 */
private class FollowAdvisorErrorHandler2(
        private val error: ((ApiException2) -> Unit)? ) : (ApiException2) -> Unit {
    override fun invoke(it: ApiException2) {
        Logger.debug( "followAdvisor failed==>${it.message}" )
        error?.invoke(it)
    }
}
