package com.client.tarot.android.databean.event

/**
 * 打开今日抽牌
 */
class OpenTodayTarotEvent
