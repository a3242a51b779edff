/*
 * Fetches a channel's living status by id from the configured service, then passes the nullable
 * result to the callback if one is given.
 */
package com.client.tarot.android.module.tarot.repository

import com.client.common.http.HttpClientHolder
import com.client.common.http.databean.execute

suspend fun channelStatusRequest(channelId: String, success: ((status: Int?) -> Unit)?) {
    val result = HttpClientHolder.getServiceConfigOrDefault()
        .getLivingStatus(channelId)
        .execute()
    success?.invoke(result)
}
