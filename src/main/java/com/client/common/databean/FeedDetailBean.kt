/*
 * Describes one feed post: author details, media, counts, the viewer's like, collect and follow
 * flags, and the comment and interacting-user lists, with every property nullable.
 */
package com.client.common.databean

data class FeedDetailBean(
    var avatar: String?,
    var content: String?,
    var follow: Boolean?,
    var nickname: String?,
    var picture: String?,
    var postsId: Long?,
    var uid: Long?,
    var video: String?,
    var createTime: Long?,
    var commentList: List<DynamicCommentBean>?,
    var likeNum: Long?,
    var collectNum: Long?,
    var commentNum: Long?,
    var collect: Boolean?,
    var like: Boolean?,
    val interactiveUserList: List<String>?,
    val interactiveUserTotal: Long?,
    val status: Int?//0 1付费
)
