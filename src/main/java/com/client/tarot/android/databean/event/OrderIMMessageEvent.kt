package com.client.tarot.android.databean.event

/**
 * 收到订单消息
 */
class OrderIMMessageEvent(val orderId: Long?)
