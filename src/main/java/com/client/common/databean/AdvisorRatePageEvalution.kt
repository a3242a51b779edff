/*
 * Describes one rating-page evaluation: reviewer, order, score, content and reply details.
 */
package com.client.common.databean

/**
 * status, top, report and reply are mutable; all other fields are read-only.
 */
data class AdvisorRatePageEvalution(
    val avatar: String?,
    val content: String?,
    val createTime: Long?,
    val nickname: String?,
    val orderId: Long?,
    val score: Int?,
    val uid: Long?,
    var status: Int?,
    var top: Boolean?,
    var report: Boolean?,
    var reply: String?,
    val replyStatus: Int?,
    val id: Long?,
    val type: Int?,
    val ceremonyName: String?)
