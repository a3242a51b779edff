package com.client.tarot.android.databean.event

/**
 * 蜡烛燃尽
 */
class CandleBurnoutEvent
