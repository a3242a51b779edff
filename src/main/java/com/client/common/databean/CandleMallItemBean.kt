package com.client.common.databean

/**
 * 点燃蜡烛商城列表
 */
data class CandleMallItemBean(
    val attribute: String?,//属性
    val  burning: Int?,
    val candleId: Long?,//蜡烛id
    val description: String?,//描述
    val name: String?,//蜡烛名字
    val price: Double?,//价格
    val productId: String?,//商品id
    val unignitedImage: String?,//未点燃图片
    val diamonds: Double?//钻石
)
