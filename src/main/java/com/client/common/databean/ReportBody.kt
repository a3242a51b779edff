package com.client.common.databean

/**
 * 举报或者发表评论的body
 * @param reason 举报理由
 * @param email 邮箱
 * @param reportTypes 举报内容类型
 * @param photos 上传图片url
 * @param targetId：解读人uid/订单号
 */
class ReportBody(
    // 举报原因
    var reason: String?=null,

    // 邮箱
    var email: String?=null,
    // 举报类型，多选
    var reportTypes: ArrayList<Int>,
    //订单 id或消息 id

    var targetId: String?,

    // 订单号
    var relatedId: String?=null,

    // 图片
    var photos: List<String>? =null,
    // 举报入口类型
    var entranceType:Int
)
