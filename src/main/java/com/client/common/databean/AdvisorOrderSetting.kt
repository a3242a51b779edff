/*
 * Groups an advisor's order pricing and status settings; every property is nullable and has no
 * default.
 */
package com.client.common.databean

data class AdvisorOrderSetting(
    val ceilingPrice: Double?,
    val floorPrice: Double?,
    val id: Long?,
    val level: Int?,
    val price: Double?,
    val speedStatus: Int?,
    val status: Int?,
    val type: Int?
)
