package com.client.common.databean

/**
 * Every field defaults to null, allowing no-argument construction; localTime alone is mutable.
 */
data class GiftPopupDataBean(
    val image: String? = null,      // 图片地址
    val link: String? = null,       // 链接
    val countdown: Long? = null,    // 倒计时
    val productId: String? = null,  // 产品ID
    val width: Int? = null,         // 宽度
    val height: Int? = null,        // 高度
    val price: Double? = null,      // 价格
    var localTime: Long? = null     // 本地时间
)
