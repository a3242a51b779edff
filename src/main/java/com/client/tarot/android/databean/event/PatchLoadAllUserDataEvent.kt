package com.client.tarot.android.databean.event

/**
 * 触发全局正在解读订单订单数据刷新
 */
class PatchLoadAllUserDataEvent
