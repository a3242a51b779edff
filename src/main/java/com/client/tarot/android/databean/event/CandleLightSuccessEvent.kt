package com.client.tarot.android.databean.event

/**
 * 点亮蜡烛成功事件
 */
class CandleLightSuccessEvent
