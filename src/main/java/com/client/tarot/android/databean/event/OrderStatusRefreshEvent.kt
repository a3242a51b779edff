package com.client.tarot.android.databean.event

/**
 * 刷新订单
 */
class OrderStatusRefreshEvent
