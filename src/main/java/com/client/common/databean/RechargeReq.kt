package com.client.common.databean

/**
 * 充值请求参数
 * @param productId
 * @param type 支付类型
 * @param frontCallbackUrl 前端支付成功回调域名
 */
class RechargeReq(
    val productId: String?,
    val type: Int,
    val frontCallbackUrl: String? = null
)
