/*
 * Holds one chat message's type, text, optional media, order and price fields, and splits
 * typing-indicator messages from the rest.
 */
package com.client.common.databean

data class ImMessageModel(
    var messageType: Int,
    var content: String,
    var size: String? = null,
    var thumb: String? = null,
    var messageTime: Long = 0L,
    var channelId: Long? = 0L,
    var local: Boolean? = false,
    val avatar: String? = null,
    val title: String? = null,
    val orderType: Int? = null,
    val orderId: Long? = null,
    val price: Double? = null,
    val isCeremony: Boolean? = null
) {
    /**
     * True unless messageType is the typing or typing-end code; always the opposite of
     * isTypingType.
     */
    fun isNotTypingType() = messageType != IMCustomType.TYPING.type && messageType != IMCustomType.TYPING_END.type

    fun isTypingType() = messageType == IMCustomType.TYPING.type || messageType == IMCustomType.TYPING_END.type
}
