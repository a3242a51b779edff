package com.client.tarot.android.databean.event

/**
 * 刷新免费解读意见列表数据
 */
class RefreshFreeTextReadingList
