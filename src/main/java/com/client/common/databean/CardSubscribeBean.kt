package com.client.common.databean

/**
 * Pairs a nullable CardPackageBean with a nullable count; both start as null.
 */
class CardSubscribeBean {
    //订阅的商品信息
    var coupon: CardPackageBean? = null
    var total: Int? = null
}
