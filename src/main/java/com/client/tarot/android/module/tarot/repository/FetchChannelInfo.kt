/*
 * Loads One2OneChannelInfo through getContinueCallChannel and passes it to the optional success
 * callback once execute() returns it.
 */
package com.client.tarot.android.module.tarot.repository

import com.client.common.databean.One2OneChannelInfo
import com.client.common.http.HttpClientHolder
import com.client.common.http.databean.execute

internal suspend fun fetchChannelInfo(channelId: String, success: ((One2OneChannelInfo) -> Unit)?) {
    val data =
        HttpClientHolder.getServiceConfigOrDefault().getContinueCallChannel(channelId).execute()
    success?.invoke(data)
}
