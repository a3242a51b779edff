package com.client.tarot.android.databean.event

/**
 * 评价过低-服务兜底赔付Event
 */
class OrderLowRatingEvent(val orderId: Long?, val advisorUid: Long?)
