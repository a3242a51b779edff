/*
 * Immutable evaluation record in which every field is nullable except reply, which must be
 * non-null. type uses the same 1/2/3 order categories as the constants declared with
 * AdvisorHomePageData.
 */
package com.client.common.databean

data class AdvisorEvalution(
    /**
     * 评价内容
     */
    val content: String?, val avatar: String?, val nickname: String?,
    /**
     * 创建时间
     */
    val createTime: Long?,
    /**
     * 订单的id
     */
    val orderId: Long?,
    /**
     * 评价分数
     */
    val score: Int?,
    /**
     * 用户id
     */
    val uid: Long?,
    /**
     * 订单类型(1-占卜，2-直播，3-仪式)
     */
    val type: Int?,
    /**
     * 仪式名称
     */
    val ceremonyName: String?,
    val speed: Boolean?,


    val reply: String
) {
}
