/*
 * Pairs a score with an unread count, both nullable.
 */
package com.client.common.databean

data class AdvisorRatePageScoreUnread(val score: Int?, val unreadNum: Long?)
