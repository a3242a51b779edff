package com.client.common.databean

/** 订单聊天记录 item */
data class OrderChatItemBean(
val avatar: String?,
val content: String?,
val createTime: Long?,
val type: Int?,
val uid: Long?,
val orderId: Long?
    )
