/*
 * Mutable holder of one-to-one channel details: ids, token, pricing, discount and the profile.
 */
package com.client.common.databean

class One2OneChannelInfo {
    var level: Int? = null
    var channelId: String? = null
    var targetUserId: String? = null
    var role: Int = 0
    var token: String? = null

    var discount: Int? = null

    var discountType: String? = null

    var discountDesc: String? = null

    var minutes: Int? = null

    var price: Double? = null

    var continueOrder: Boolean? = null  //是否是续期订单

    var continueSecond: Long? = null  // 当前通话时的秒数

    var profile: InitPeronalProfile? = null

    var quota: Int? = null  //代金卷金额

    /**
     * Defaults to 0, which is neither listed type until it is set.
     */
    var chatType: Int = 0  //语音聊天类型,1 普通聊天，2 线上预约
}
