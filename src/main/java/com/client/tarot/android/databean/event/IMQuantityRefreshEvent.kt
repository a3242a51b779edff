package com.client.tarot.android.databean.event

/**
 * 刷新 im 消息
 */
class IMQuantityRefreshEvent
