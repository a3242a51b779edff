/*
 * Queries getImTag for a user id and passes its Int? result to an optional success callback.
 */
package com.client.tarot.android.module.advisor.repository

import com.client.common.http.HttpClientHolder
import com.client.common.http.databean.execute
import kotlinx.coroutines.CoroutineScope

private suspend fun CoroutineScope.FollowCountFetcher(userId: Long?, success: ((Int?) -> Unit)?) {
    // A null userId is passed to getImTag unchanged.
    val count = HttpClientHolder.getServiceConfigOrDefault().getImTag(userId).execute()
    success?.invoke(count)
}
