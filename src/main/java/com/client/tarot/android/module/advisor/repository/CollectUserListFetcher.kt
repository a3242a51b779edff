/*
 * Fetches a page of collected users from the default service config, then hands the nullable list
 * to an optional success callback.
 */
package com.client.tarot.android.module.advisor.repository

import com.client.common.databean.CollectUserBean
import com.client.common.http.HttpClientHolder
import com.client.common.http.databean.execute
import kotlinx.coroutines.CoroutineScope

private suspend fun CoroutineScope.CollectUserListFetcher(
        offset: Int?,
        limit: Int,
        success: ((List<CollectUserBean>?) -> Unit)?
) {
    // The safe call keeps a null offset null instead of converting it to Long.
    val bean = HttpClientHolder.getServiceConfigOrDefault().getAdvisorCollectList(offset?.toLong(), limit).execute()
    success?.invoke(bean)
}
