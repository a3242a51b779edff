/*
 * Wraps an optional error callback: each failure logs its message as a follow-list failure, then
 * forwards the same exception.
 */
package com.client.tarot.android.module.advisor.repository

import app.util2.Logger
import network.ApiException

internal class UserFollowListErrorHandler2(
        private val error: ((ApiException) -> Unit)? ) : (ApiException) -> Unit {
    override fun invoke(it: ApiException) {
        Logger.debug("getUserFollowList failed==>${it.message}" )
        error?.invoke(it)
    }

}
