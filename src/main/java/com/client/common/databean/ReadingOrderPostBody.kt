package com.client.common.databean

/**
 * 创建订单参数
 * @param free  是否免费
 * @param othersInfo  他人信息
 * @param question  问题
 * @param readingType 问题类型
 * @param situation 现状
 * @param speed  是否急速模式
 * @param targetUid  他人uid
 */
class ReadingOrderPostBody {
    /**
     * Not listed in the KDoc above; the pictures are held in one String, not a list.
     */
    var attachPictures: String? = null
    var free: Boolean? = null
    var othersInfo: String? = null
    var question: String? = null
    var readingType: Int? = null
    var situation: String? = null
    var speed: Boolean? = null
    var targetUid: Long? = null

}
