/*
 * Service chat message with optional price and discount fields; messageTime comes first, so calls
 * that omit the time must pass messageType by name.
 */
package com.client.common.databean

data class ImServiceMessageModel(
    var messageTime: Long = 0L,
    var messageType: Int,
    val tagType: Int? = null,
    val title: String? = null,
    var content: String? = null,
    val type: Int? = null,
    val price: Double? = null,
    val discountType: Int? = null,
    val quota: Double? = null
)
