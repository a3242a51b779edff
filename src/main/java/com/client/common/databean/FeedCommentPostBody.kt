/*
 * Request body for posting a feed comment; every field is nullable and starts null, so callers set
 * only the ones that apply.
 */
package com.client.common.databean

class FeedCommentPostBody() {
    /**
     * 动态id
     */
    var postsId: Long? = null

    /**
     * 评论内容
     */
    var content: String? = null

    /**
     * 父节点 第一条评论说传0
     */
    var parentCommentId: Long? = null

    /**
     * 回复评论Id
     */
    var toCommentId: Long? = null

    /**
     * 回复用户id
     */
    var toUid: Long? = null
}
