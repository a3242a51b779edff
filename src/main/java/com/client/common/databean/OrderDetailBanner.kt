/*
 * Only type must be passed, possibly as null; every other banner field defaults to null.
 */
package com.client.common.databean

data class OrderDetailBanner(
val type: Int?,
val image: String? = null,
val countdown: Long? = null,
val productId: String?=null,
val price:Double?=null,
)
