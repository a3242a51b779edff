/*
 * Holds one feed entry's fields; every field is nullable, so missing values stay null.
 */
package com.client.common.databean

/**
 * As a data class, equality and copy cover all sixteen fields.
 */
data class FeedItemData(
    var postsId: Long?,
    var avatar: String?,
    val nickname: String?,
    var title: String?,
    var content: String?,
    var picture: String?,
    var video: String?,
    var createTime: Long?,
    val interactiveUserList: List<String>?,
    val interactiveUserTotal: Long?,
    var collectNum: Long?,
    var commentNum: Long?,
    var collect: Boolean?,
    var uid: Long?,
    var follow: Boolean?,
    val status: Int?
)
