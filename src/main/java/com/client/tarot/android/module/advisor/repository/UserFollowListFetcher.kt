/*
 * Fetches a page of followed users from the default service config, then passes the list to an
 * optional success callback.
 */
package com.client.tarot.android.module.advisor.repository

import com.client.common.databean.UserFollowBean
import com.client.common.http.HttpClientHolder
import com.client.common.http.databean.execute
import kotlinx.coroutines.CoroutineScope

private suspend fun CoroutineScope.UserFollowListFetcher(
        offset: Int,
        limit: Int,
        success: ((List<UserFollowBean>) -> Unit)?
) {
    // Offset goes through as Int, unlike the collect list, which converts it to Long.
    val bean = HttpClientHolder.getServiceConfigOrDefault().getFollowList(offset, limit).execute()
    success?.invoke(bean)
}
