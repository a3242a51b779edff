package com.client.common.databean

/**
 * Every field is nullable, so callers must handle missing advisor stats.
 */
data class HomePageCouponRecommendAdvisor(
    // 顾问评分
    val score: Double?,
    // 已服务客户数量
    val serviceNumber: Int?,
    // 准时率
    val ontime: Double?,
    // 呢称
    val nickname: String?,
    // 准确率
    val accuracy: Double?,
    // 头像
    val avatar: String?,
    // 对应的钻石
    val diamonds: Double?,
    // 顾问id
    val uid: Long?
)
