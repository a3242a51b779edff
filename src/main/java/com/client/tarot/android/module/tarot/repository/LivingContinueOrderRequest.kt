/*
 * Calls getContinueLivingOrder on the configured service with no arguments, then passes the
 * nullable bean to the callback.
 */
package com.client.tarot.android.module.tarot.repository

import com.client.common.databean.LivingContinueOrderBean
import com.client.common.http.HttpClientHolder
import com.client.common.http.databean.execute

suspend fun livingContinueOrderRequest(
    success: ((data: LivingContinueOrderBean?) -> Unit)?

) {
    // success runs only after execute() returns. If it throws, the callback is never reached.
    val livingContinueBean = HttpClientHolder.getServiceConfigOrDefault()
        .getContinueLivingOrder()
        .execute()
    success?.invoke(livingContinueBean)
}
