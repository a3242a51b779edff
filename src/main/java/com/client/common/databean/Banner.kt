package com.client.common.databean

/**
 * Data class: equality compares all four fields, and frequency may be omitted.
 */
data class Banner(
    val image: String?,//封面地址
    val link: String?,//跳转链接
    val id:Long?,//id
    val frequency: Int? = null,//次数
)
