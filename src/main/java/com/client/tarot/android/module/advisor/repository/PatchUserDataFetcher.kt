/*
 * Posts a request body to getImUsersInfo through the default service config, then passes the
 * returned list of user data beans to an optional success callback.
 */
package com.client.tarot.android.module.advisor.repository

import com.client.common.databean.AdvisorPatchGetUserDataBean
import com.client.common.databean.AdvisorPatchGetUserPostBody
import com.client.common.http.HttpClientHolder
import com.client.common.http.databean.execute
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.PatchUserDataFetcher(
        body: AdvisorPatchGetUserPostBody, success: ((List<AdvisorPatchGetUserDataBean>) -> Unit)?) {
    val bean = HttpClientHolder.getServiceConfigOrDefault().getImUsersInfo(body)
            .execute()
    // Not reached if execute throws, so success never sees a partial result.
    success?.invoke(bean)
}
