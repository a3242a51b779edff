/*
 * Open holder for one goods item's price, diamonds and tags, all nullable.
 */
package com.client.common.databean

open class BalanceGoodsItemBean (
    val diamonds: Double?,
    val extraDiamonds: Double?,
    val giftPackage: Boolean?,
    val image: String?,
    val price: Double?,
    val productId: String?,
    var countdown:Long?,
    val orderTagUrl: String?,
    val orderTagUrl2: String?,
    var maxPrice: Double?,//对比价
    var maxTag: String?,//对比文案
)
