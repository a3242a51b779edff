package com.client.common.databean

/**
 * 回复视频bean
 *
 * @param video  视频地址
 * @param thumb  视频封面
 */
data class ReplyVideoDataBean(
    val video: String,
    val thumb: String
)
