package com.client.tarot.android.databean.event

/**
 * 充值成功
 */
class RechargeSuccessEvent
