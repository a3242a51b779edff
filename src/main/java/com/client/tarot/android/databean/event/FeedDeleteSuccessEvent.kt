package com.client.tarot.android.databean.event

/**
 * 通知信息流删除指定位置
 */
class FeedDeleteSuccessEvent(val position: Int?)
