package com.client.common.databean

/**
 * 回复语音信息bean
 *
 * @param audio  语音文件地址
 * @param duration  语音文件时长
 */
data class ReplyAudioDataBean(
    val audio: String,
    val duration: Long
)
