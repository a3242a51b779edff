/*
 * Holds the fields of one page as a data class in which every property is nullable.
 */
package com.client.common.databean

/**
 * Only discountType and quota are var, so they alone can change after construction.
 */
data class CeremonyPageData(
    val avatar: String?,
    val description: String?,
    val id: Long?,
    val images: String?,
    val name: String?,
    val nickname: String?,
    val price: Double?,
    val servicePeriod: Int?,
    val tagList: List<Tag>?,
    val uid: Long?,
    val evaluationTotal: Long?,
    val evaluationList: List<AdvisorEvalution>?,
    val type: Int?,
    val countdown: Long?,
    var discountType: Int?,
    var quota: Int?,
)
