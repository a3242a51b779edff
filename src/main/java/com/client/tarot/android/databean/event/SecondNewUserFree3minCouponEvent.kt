package com.client.tarot.android.databean.event

/**
 * 第二次新手用户 + 手动触发
 */
class SecondNewUserFree3minCouponEvent
