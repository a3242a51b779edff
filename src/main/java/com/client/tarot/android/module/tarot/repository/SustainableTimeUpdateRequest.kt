/*
 * Calls getLivingRechargeSustainableTime on the configured service, then hands the nullable
 * SustainableTimeDataBean to the optional callback.
 */
package com.client.tarot.android.module.tarot.repository

import com.client.common.databean.SustainableTimeDataBean
import com.client.common.http.HttpClientHolder
import com.client.common.http.databean.execute

suspend fun sustainableTimeUpdateRequest(
    userId: Long?,
    discount: Int?,
    orderId: Long?,
    type: Int?,
    remainingDiamonds: Double?,
    success: ((data: SustainableTimeDataBean?) -> Unit)?

) {
    // It also sends an orderId and a Double remainingDiamonds, unchanged and in declaration order.
    // A throwing execute() skips success.
    val weeDataBean = HttpClientHolder.getServiceConfigOrDefault()
        .getLivingRechargeSustainableTime(userId, discount, orderId, type, remainingDiamonds)
        .execute()
    success?.invoke(weeDataBean)
}
