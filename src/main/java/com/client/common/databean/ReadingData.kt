/*
 * Immutable holder of reading fields; every property is nullable and defaults to null.
 */
package com.client.common.databean

data class ReadingData(
    val avatar: String? = null,
    val nickname: String? = null,
    val price: Double? = null,
    val discount: Int? = null,
    val extra: String? = null,
    val speed: Int? = null,
    val message: String? = null
)
