/*
 * Mutable, open item bean holding images, diamond amounts, prices and tag links, which subclasses
 * can extend.
 */
package com.client.common.databean

open class GoodsItemBean {
    var image: String? = null
    var packImage: String? = null
    var diamonds = 0.0
    // id
    var couponId: Int? = null
    // 安卓内购 商品id
    var productId = ""
    // 价格
    var price = 0.0
    /**
     * Unlike price, which starts at 0.0, maxPrice stays null until it is set.
     */
    var maxPrice: Double? = null
    var extraDiamonds = 0.0
    // 倒计时的截止时间戳
    var countdown: Long? = null
    //增送礼包
    var maxTag: String? = null
    var giftPackAvailable: Boolean? = null
    var orderTagUrl: String? = null
    var orderTagUrl2: String? = null
    var tagUrl: String? = null
    var tagUrl2: String? = null
}
