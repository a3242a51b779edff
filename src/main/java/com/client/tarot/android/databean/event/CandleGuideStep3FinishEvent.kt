package com.client.tarot.android.databean.event

/**
 * 蜡烛引导第3步完成
 */
class CandleGuideStep3FinishEvent
