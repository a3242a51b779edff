package com.client.tarot.android.databean.event

/**
 * 支付成功
 */
class PaySucceedEvent(val productId: String)
