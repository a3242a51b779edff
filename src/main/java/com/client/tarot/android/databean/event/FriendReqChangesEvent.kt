package com.client.tarot.android.databean.event

/**
 * 数据刷新
 */
class FriendReqChangesEvent
