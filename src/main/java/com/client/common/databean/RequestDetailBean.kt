package com.client.common.databean

/**
 * 回显发起解读时选择的问题
 * @param question: 问题
 * @param situation: 现状
 * @param attachPictures：图片（url）
 * @param othersInfo：他人信息
 */
data class RequestDetailBean(
    val question: String?,
    val situation: String?,
    val attachPictures: String?,
    val othersInfo: String?
)
