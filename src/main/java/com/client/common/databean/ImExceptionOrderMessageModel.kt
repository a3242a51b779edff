package com.client.common.databean

/**
 * IM 异常订单消息模型
 */
data class ImExceptionOrderMessageModel(
    var messageType: Int,
    var content: String,
    var messageTime: Long = 0,//消息发送时间
    val orderType: Int? = null,
    val userId: String? = null,
    val tagType: Int? = null,
)
