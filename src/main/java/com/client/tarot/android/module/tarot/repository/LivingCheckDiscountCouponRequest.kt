/*
 * Calls getLivingDiscountCoupon on the configured service for a chat type and user, then gives the
 * nullable coupon to the optional callback.
 */
package com.client.tarot.android.module.tarot.repository

import com.client.common.databean.LivingCheckDiscountCoupon
import com.client.common.http.HttpClientHolder
import com.client.common.http.databean.execute

suspend fun livingCheckDiscountCouponRequest(
    chatType: Int?,
    userId: Long?,
    success: ((data: LivingCheckDiscountCoupon?) -> Unit)?
) {
    // Both ids are sent as given, even when null. If execute() throws, success is skipped.
    val lcdc = HttpClientHolder.getServiceConfigOrDefault()
        .getLivingDiscountCoupon(chatType, userId)
        .execute()
    success?.invoke(lcdc)
}
