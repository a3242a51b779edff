package com.client.tarot.android.databean.event

/**
 * 抽签消息
 */
class DrawLotsFinishEvent
