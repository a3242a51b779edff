package com.client.common.databean

/**
 * im蜡烛消息模型
 */
data class ImCandleMessageModel(
    var messageTime: Long = 0,//消息发送时间
    val image: String? = null,
    var messageType: Int,
    val background: String?,//背景图
    val tagType: Int? = null,
    val title: String? = null,//标题
    var content: String,//正文
)
