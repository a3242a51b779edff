package com.client.tarot.android.databean.event

/**
 * 关闭解牌中页面消息
 */
class CloseTarotLiveActivityEvent(val channelId: String?)
