package com.client.tarot.android.databean.event

/**
 * 未读消息数变化
 */
class UnreadIMChatCountChangeEvent
