/*
 * Fetches a page of living chat history for a channel and passes the resulting OrderChatItemBean
 * list to success.
 */
package com.client.tarot.android.module.tarot.repository

import com.client.common.databean.OrderChatItemBean
import com.client.common.http.HttpClientHolder
import com.client.common.http.databean.execute

/**
 * offset and limit go to the request unchanged, nulls included.
 */
internal suspend fun fetchOrderChatList(channelId: String, offset: Long?, limit: Int?, success: ((List<OrderChatItemBean>) -> Unit)?) {
    val data =
        HttpClientHolder.getServiceConfigOrDefault().getLivingChatHistory(channelId, offset, limit)
            .execute()
    success?.invoke(data)
}
