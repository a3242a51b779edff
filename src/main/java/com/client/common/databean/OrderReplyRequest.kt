/*
 * Reply submission body; every field defaults to null, and replyType marks whether it is text or
 * image.
 */
package com.client.common.databean

class OrderReplyRequest(
    var reply: String? = null, //回复
    var replyType: Int? = null, //1文字，2图片
    var annex: String? = null, //图片url
)
