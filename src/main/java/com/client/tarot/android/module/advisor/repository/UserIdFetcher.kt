/*
 * Queries getImQuantity for a user id and passes its Long? result to an optional success callback.
 */
package com.client.tarot.android.module.advisor.repository

import com.client.common.http.HttpClientHolder
import com.client.common.http.databean.execute
import kotlinx.coroutines.CoroutineScope

private suspend fun CoroutineScope.UserIdFetcher(
        userId: Long?,
        success: ((Long?) -> Unit)?) {
    // This local shadows the parameter, so below here userId is the getImQuantity result.
    val userId = HttpClientHolder.getServiceConfigOrDefault().getImQuantity(userId).execute()
    success?.invoke(userId)
}
