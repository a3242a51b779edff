/*
 * Holds ceremony fields plus avatar, nickname and brief introduction, all nullable.
 */
package com.client.common.databean

/**
 * With no defaults, every value, even null, must be passed.
 */
data class CeremonyBean(
    val avatar: String?,
    val briefIntroduction: String?,
    val description: String?,
    val id: Long?,
    val images: String?,
    val name: String?,
    val nickname: String?,
    val price: Double?,
    val servicePeriod: Int?,
    val uid: Long?,
    var discountType: Int?,// 优惠类型
    var quota: Int?,// 库存剩余
)
