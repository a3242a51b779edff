package com.client.tarot.android.databean.event

/**
 * 购买会员成功
 */
class RechargeVipSucceedEvent
