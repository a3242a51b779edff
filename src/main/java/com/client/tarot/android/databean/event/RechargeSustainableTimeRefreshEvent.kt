package com.client.tarot.android.databean.event

/**
 * 刷新可用/可续时长,IM用
 */
class RechargeSustainableTimeRefreshEvent(val orderId: String?)
