package com.client.tarot.android.databean.event

/**
 * 修改信息流指定ID的收藏状态
 */
class RefreshFeedListCollectState(val collect: Boolean, val postsId: Long?)
