/*
 * Groups nullable price, status, discount, quota, countdown and continue-order fields in one
 * immutable value.
 */
package com.client.common.databean

data class Living(
    val price: Double?,
    val status: Int?,
    val type: Int?,
    val discountType: Int?,
    val quota: Double?,
    val free: Boolean?,
    val countdown: Long?,
    val continueOrderId: String?
)
