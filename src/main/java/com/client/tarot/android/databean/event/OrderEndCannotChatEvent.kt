package com.client.tarot.android.databean.event

/**
 * 订单结束，不可聊天
 */
class OrderEndCannotChatEvent
