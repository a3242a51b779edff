/*
 * Holds one ceremony's details; every field is nullable, so readers must handle missing values.
 */
package com.client.common.databean

/**
 * Only cover has a default, false.
 */
data class Ceremony(

    val description: String?,

    val id: Long?,

    val images: String?,

    val name: String?,

    val price: Double?,

    val servicePeriod: Int?,

    var uid: Long?,
    var cover:Boolean?=false,
    val countdown: Long?,
    var discountType: Int?,// 优惠类型
    var quota: Int?, // 库存剩余
)
