package com.client.common.databean

/**
 * 蜡烛点燃后的返回bean
 */
data class CandleIgniteSuccessBean(
    val burning: Int?,
    val name: String?,//名字
)
