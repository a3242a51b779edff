/*
 * Fetches app start data from the default service config and passes it to the optional success
 * callback.
 */
package com.client.tarot.android.repository

import com.client.common.databean.AppStartData
import com.client.common.http.HttpClientHolder
import com.client.common.http.databean.execute

class AppStartRequest(private val success: ((AppStartData) -> Unit)?) {
    suspend operator fun invoke() {
        val model = HttpClientHolder.getServiceConfigOrDefault().getStartData(null, null)
        // Any result other than an AppStartData makes this cast throw, so success is skipped.
        val startData = model.execute() as AppStartData
        success?.invoke(startData)
    }
}
