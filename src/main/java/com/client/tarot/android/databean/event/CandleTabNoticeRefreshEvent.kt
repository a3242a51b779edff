package com.client.tarot.android.databean.event

/**
 * Tab刷新事件
 */
class CandleTabNoticeRefreshEvent(val type: Int?, val hour: String?)
