package com.client.tarot.android.databean.event

/**
 * 解读订单状态变更event
 */
class OrderStatusChangeEvent(val orderId: Long?)
