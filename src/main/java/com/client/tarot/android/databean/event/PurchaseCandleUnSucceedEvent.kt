package com.client.tarot.android.databean.event

/**
 * 购买蜡烛未成功
 *
 * type 2:支付取消 3:支付失败
 */
class PurchaseCandleUnSucceedEvent(val type: Int)
