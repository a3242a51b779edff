package com.client.tarot.android.databean.event

/**
 * 余额不足
 */
class InsufficientMoneyEvent(val channelId: String?, val userId: String?, val message: String?, val timeRemaining: Int)
