package com.client.tarot.android.databean.event

import com.client.common.databean.HomePageCoupon

/**
 * 展示首页优惠券横幅
 */
class ShowFullCouponBannerEvent(val data: HomePageCoupon?)
