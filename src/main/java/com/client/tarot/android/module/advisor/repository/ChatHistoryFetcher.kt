/*
 * Fetches one page of a user's IM chat history from the default service config, then passes the
 * result to an optional success callback.
 */
package com.client.tarot.android.module.advisor.repository

import com.client.common.databean.IMChatHistoryBean
import com.client.common.http.HttpClientHolder
import com.client.common.http.databean.execute
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.ChatHistoryFetcher(
        userId: Long, offset: Long, limit: Int,
        success: ((IMChatHistoryBean) -> Unit)?) {
    val bean = HttpClientHolder.getServiceConfigOrDefault().getImChatList(userId, offset, limit)
            .execute()
    // Reached only when execute returns normally; a null callback drops the bean.
    success?.invoke(bean)

}
