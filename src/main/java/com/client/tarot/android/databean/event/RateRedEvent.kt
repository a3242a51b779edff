package com.client.tarot.android.databean.event

/**
 * 待评价-红点
 */
class RateRedEvent(val show: Boolean)
