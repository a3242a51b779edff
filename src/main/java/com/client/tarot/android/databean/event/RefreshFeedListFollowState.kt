package com.client.tarot.android.databean.event

/**
 * 修改信息流指定ID(uid)的关注状态
 *
 * @property follow true:关注 false:取消关注
 */
class RefreshFeedListFollowState(
    val follow: Boolean,
    val uid: Long?
)
