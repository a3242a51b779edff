/*
 * Fetches order notice data from the configured service and passes it to an optional callback.
 */
package com.client.tarot.android.repository

import com.client.common.databean.NewOrderNoticeDataBean
import com.client.common.http.HttpClientHolder
import com.client.common.http.databean.execute

class NewOrderNoticeFetcher(private val success: ((NewOrderNoticeDataBean) -> Unit)? = null) {

    suspend fun fetch() {
        with(HttpClientHolder.getServiceConfigOrDefault().getOrderRed().execute()) {
            // Reached only when execute returns normally.
            success?.invoke(this)
        }
    }

}
