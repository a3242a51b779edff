/*
 * Sends a refuseLiving request for the channel and calls success only after execute() returns.
 */
package com.client.tarot.android.module.tarot.repository

import com.client.common.http.HttpClientHolder
import com.client.common.http.databean.execute

internal suspend fun channelStateRequest(channelId: String, success: (() -> Unit)?) {
    HttpClientHolder.getServiceConfigOrDefault().refuseLiving(channelId).execute()
    success?.invoke()
}
