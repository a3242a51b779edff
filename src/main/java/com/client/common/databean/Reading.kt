/*
 * Immutable data class of nullable price, status, type, discount type and quota values.
 */
package com.client.common.databean

data class Reading(
        val price: Double?,
        val status: Int?,
        val type: Int?,
        val discountType: Int?,
        val quota: Double?
)
