package com.client.common.databean

/**
 * 支付通道返回结果bean
 *
 * @param productId  商品id
 * @param orderId 订单号
 * @param price 支付的金额
 * @param redirectUrl 支付的链接
 */
open class RechargeResultBean(
    var productId: String,
    var orderId: String?,
    var price: Double?,
    var redirectUrl: String?
)
