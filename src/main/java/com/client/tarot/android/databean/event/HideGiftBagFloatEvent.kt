package com.client.tarot.android.databean.event

/**
 * 隐藏首充礼包浮标事件
 */
class HideGiftBagFloatEvent
