package com.client.tarot.android.databean.event

/**
 * 修改信息流指定ID的收藏数
 */
class RefreshFeedListCollectNum(val collectNum: Long?, val postsId: Long?)
