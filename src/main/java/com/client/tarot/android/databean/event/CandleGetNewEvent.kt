package com.client.tarot.android.databean.event

/**
 * 用户获得新蜡烛事件
 */
class CandleGetNewEvent
