package com.client.common.databean

/**
 * Every field may be null, including the id and expiration time.
 */
data class NewCoupon(
        val availableReadingType: String?,  //可用场景
    val availableTimes: Int?,  //可用次数
    val couponId: Int?,  //优惠券docid
    val expirationTime: Long?, //优惠券时间
    val id: Int?,  //id
    val quota: Int?, // 优惠券金额
    val startTime: Long?,
    val type: Int?,  // 优惠券类型，2代金券，3折扣券
    val uid: Int?  //用户id
)
