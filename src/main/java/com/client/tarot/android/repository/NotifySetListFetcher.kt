/*
 * Fetches the notify settings for one user and delivers the list to an optional callback.
 */
package com.client.tarot.android.repository

import com.client.common.databean.NotifySetData
import com.client.common.http.HttpClientHolder
import com.client.common.http.databean.execute

class NotifySetListFetcher(private val userId: Long?, private val success: ((List<NotifySetData>) -> Unit)? = null) {

    suspend fun fetch() {
        // userId is passed through as given, including null.
        with(HttpClientHolder.getServiceConfigOrDefault().getNotifySettings(userId).execute()) {
            success?.invoke(this)
        }
    }
}
