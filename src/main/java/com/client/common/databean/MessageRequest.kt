package com.client.common.databean

/**
 * 文本消息
 * */
const val LivingChatMessageTypeText = 1
/**
 *图片
 * */
const val LivingChatMessageTypeImage = 2
/**
 *视频
 * */
const val LivingChatMessageTypeVideo = 3
