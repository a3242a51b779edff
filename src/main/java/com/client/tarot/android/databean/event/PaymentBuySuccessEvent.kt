package com.client.tarot.android.databean.event

/**
 * 商品购买成功
 */
class PaymentBuySuccessEvent(val productId: String)
