/*
 * Fetches the tool list for one position and passes it to an optional success callback.
 */
package com.client.tarot.android.repository

import com.client.common.databean.ToolData
import com.client.common.http.HttpClientHolder
import com.client.common.http.databean.execute

class ToolListFetcher(private val position: Int, private val success: ((List<ToolData>) -> Unit)? = null) {

    suspend fun fetch() {
        // position is forwarded unchanged to getToolList.
        with(HttpClientHolder.getServiceConfigOrDefault().getToolList(position).execute()) {
            success?.invoke(this)
        }
    }

}
