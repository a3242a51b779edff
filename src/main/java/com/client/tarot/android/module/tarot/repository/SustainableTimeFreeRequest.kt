/*
 * Calls getLivingOrderSustainableTime on the configured service, then hands the nullable
 * SustainableTimeDataBean to the optional callback.
 */
package com.client.tarot.android.module.tarot.repository

import com.client.common.databean.SustainableTimeDataBean
import com.client.common.http.HttpClientHolder
import com.client.common.http.databean.execute

suspend fun sustainableTimeFreeRequest(
    userId: Long?,
    discount: Int?,
    type: Int?,
    free: Boolean?,
    quota: Int?,
    success: ((data: SustainableTimeDataBean?) -> Unit)?

) {
    // All five nullable arguments are forwarded unchanged in declaration order. If execute()
    // throws, success is not called.
    val weeDataBean = HttpClientHolder.getServiceConfigOrDefault()
        .getLivingOrderSustainableTime(userId, discount, type, free, quota)
        .execute()
    success?.invoke(weeDataBean)
}
