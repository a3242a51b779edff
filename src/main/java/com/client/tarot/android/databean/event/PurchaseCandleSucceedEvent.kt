package com.client.tarot.android.databean.event

/**
 * 购买蜡烛成功事件
 */
class PurchaseCandleSucceedEvent(val productId: String?)
