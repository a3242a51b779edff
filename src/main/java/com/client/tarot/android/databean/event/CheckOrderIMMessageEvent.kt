package com.client.tarot.android.databean.event

/**
 * 检查订单是否有收到过该订单的IM消息
 */
class CheckOrderIMMessageEvent(val orderId: Long?)
