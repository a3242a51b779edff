package com.client.tarot.android.databean.event

/**
 * 刷新红点
 */
class OrderRedLocalRefreshEvent(val show: Boolean)
