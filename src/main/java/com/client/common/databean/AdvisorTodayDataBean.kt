/*
 * Holds coins, online time and two order counts, none nullable.
 */
package com.client.common.databean

data class AdvisorTodayDataBean(
    val coins: Double,
    val onlineTime: Long,
    val orderQuantity: Long,
    val paidOrderQuantity: Long
)
