/*
 * Loads the advisor list from the configured service for an optional success callback.
 */
package com.client.tarot.android.repository

import com.client.common.databean.RecommendAdvisorBean
import com.client.common.http.HttpClientHolder
import com.client.common.http.databean.execute

class RecommendAdvisorListFetcher(private val success: ((List<RecommendAdvisorBean>) -> Unit)? = null) {

    suspend fun fetch() {
        with(HttpClientHolder.getServiceConfigOrDefault().getImAdvisors().execute()) {
            // Skipped when execute throws, so the exception reaches the caller of fetch.
            success?.invoke(this)
        }
    }

}
