/*
 * Pairs a discount type code with its description; either may be null.
 */
package com.client.common.databean

data class AdvisorOrderDiscount(
    val type: Int?,
    val desc: String?
)
