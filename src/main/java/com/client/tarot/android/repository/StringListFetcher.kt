/*
 * Fetches the living question list as plain strings and passes it to an optional callback.
 */
package com.client.tarot.android.repository

import com.client.common.http.HttpClientHolder
import com.client.common.http.databean.execute

class StringListFetcher(private val success: ((List<String>) -> Unit)? = null) {

    suspend fun fetch() {
        with(HttpClientHolder.getServiceConfigOrDefault().getLivingQuestionList().execute()) {
            // With a null callback, the result is discarded.
            success?.invoke(this)
        }
    }

}
