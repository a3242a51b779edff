/*
 * Groups a rating page's score, total, per-score unread counts and two evaluation lists; every
 * field is nullable.
 */
package com.client.common.databean

data class AdvisorRatePageData(

    val topEvaluationList: MutableList<AdvisorRatePageEvalution>?,
    val score: Double?,
    val total: Long?,
    val unreadList: MutableList<AdvisorRatePageScoreUnread>?,
    val evaluationList: MutableList<AdvisorRatePageEvalution>?)
