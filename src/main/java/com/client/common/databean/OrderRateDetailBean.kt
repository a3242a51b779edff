/*
 * Read-only rating record with the advisor's reply; every property is nullable except
 * advisorAvatar, which must be given.
 */
package com.client.common.databean

data class OrderRateDetailBean(
    val avatar: String?,
    val content: String?, //文字评论
    val createTime: Long?,
    val nickname: String?,
    val reason: String?, //标签名称
    val score: Int?,
    val uid: Long?,
    val reply: String?, //专家回复
    val advisorNickname: String?, //专家名字
    val advisorAvatar: String, //专家头像
)
