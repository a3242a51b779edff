/*
 * Suspends while fetching the second-coupon advisor data through the shared service config, then
 * hands the possibly null coupon to the optional success callback.
 */
package com.client.tarot.android.module.advisor.repository

import com.client.common.databean.HomePageCoupon
import com.client.common.http.HttpClientHolder
import com.client.common.http.databean.execute

suspend fun homePageCouponLoader(success: ((HomePageCoupon?) -> Unit)?){
    val coupon = HttpClientHolder.getServiceConfigOrDefault().getNewSecondCouponAdvisor().execute()
    success?.invoke(coupon)
}
