package com.client.common.databean

/**
 * Every parameter defaults to null, so this can be built without arguments.
 */
data class NotifySetData(
    val id: Long? = null,
    val notifyType: Int? = null, //1 语音聊天 2 文本聊天 3 锦囊 4 预约 5 仪式 6 游览
    val typeDesc: String? = null
)
