package com.client.common.databean

import com.netease.nimlib.sdk.msg.model.IMMessage

/**
 * IM 上传结构
 */
class IMUploadModel(
    var imMessage: IMMessage?,
    var resend: Boolean,
    var msgType: Int = 0,
)
