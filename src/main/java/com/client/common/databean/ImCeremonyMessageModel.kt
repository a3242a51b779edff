package com.client.common.databean

/**
 * IM 仪式感消息
 */
data class ImCeremonyMessageModel(
    var messageTime: Long = 0,//消息发送时间
    var messageType: Int,
    val tagType: Int? = null,
    val title: String? = null,
    var content: String? = null,
    val servicePeriod: Int?,//服务周期
    var uid: Long? = null,
    val images: String? = null,
    val ceremony: Ceremony? = null,
    val discountType: Int? = null,//优惠类别
    val quota: Int? = null,//限额
)
