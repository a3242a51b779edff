/*
 * Carries an order chat message: type, text and time, plus optional order id, tag, price, ceremony
 * name and speed flag.
 */
package com.client.common.databean

data class ImOrderMessageModel(
    var messageType: Int,
    var content: String,
    var messageTime: Long = 0L,
    val title: String? = null,
    val orderType: Int? = null,
    val orderId: Long? = null,
    val tagType: Int? = null,
    val price: Double? = null,
    val ceremonyName: String? = null,
    val speed: Boolean? = null
)
