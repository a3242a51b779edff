package com.client.tarot.android.databean.event

/**
 * 隐藏会员引导
 */
class HideVipGuideEvent
