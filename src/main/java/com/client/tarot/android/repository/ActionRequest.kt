/*
 * Reports a VIP homepage view through the default service config, then runs the optional success
 * callback once execute returns.
 */
package com.client.tarot.android.repository

import com.client.common.http.HttpClientHolder
import com.client.common.http.databean.execute

class ActionRequest(private val success: (() -> Unit)?) {
    suspend operator fun invoke() {
        val model = HttpClientHolder.getServiceConfigOrDefault().reportVipHomepageView()
        model.execute()
        success?.invoke()
    }
}
