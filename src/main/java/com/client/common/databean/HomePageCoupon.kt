package com.client.common.databean

/**
 * Only image, link and scene can be reassigned; limits and advisor stay fixed.
 */
data class HomePageCoupon(
    // 优惠券图片
    var image: String?,
    // h5地址
    var link: String?,
    // 推荐的顾问
    val advisor: HomePageCouponRecommendAdvisor?,
    // 单日展示的上限次数
    val dailyLimit: Int?,
    // 展示间隔频率
    val frequency: Int?,
    // 自动跳转的目标模块配置
    val autoJumpModuleType: Int?,
    // 记录首页免费3分钟场景，1, 旧用户，2, 再来一单，3, 其他
    var scene: Int?
)
