/*
 * Holds a ceremony's fields, including status but no description, all nullable.
 */
package com.client.common.databean

data class CeremonyListDataBean(
    val id: Long?,
    val images: String?,
    val name: String?,
    val servicePeriod: Int?,
    val price: Double?,
    val uid: Long?,
    val status: Int?,
    val discountType: Int?,
    val quota: Int?
)
