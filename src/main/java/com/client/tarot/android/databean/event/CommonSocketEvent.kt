package com.client.tarot.android.databean.event

/**
 * SocketClient接收 普通消息
 */
class CommonSocketEvent {
    // IM
    // 1:尊享订单用户发送第1条消息 2:文本消息 3:用户结束解读 4:续时新订单提醒 8:抽牌消息 9:已读消息 12:用户连麦申请 13:主播同意连麦 14:主播拒绝连麦 15:主播取消连麦 16:立即活跃 17:续时新订单提醒，立即发送消息 18:良好评价
    val chatType: Int = 0

    // 聊天内容
    val message: String? = null

    // 主播头像
    val avatar: String? = null

    // 主播昵称
    val nickname: String? = null

    // 主播等级
    var level: Int? = null

    // 剩余时长 chatType=4续时订单提醒才有
    val timeRemaining: Int = 10

    // 剩余时长 chatType=12用户申请连麦才有
    val minutes: Int? = null

    // 是否极速 chatType=12
    var speed: Boolean? = null

    //是否已成功续时
    var continueOrder: Boolean? = null

    /**
     * Unlike most fields here, price is non-null with a 0 default, so an unset price reads as 0.
     */
    val price: Int = 0

    // 有效时长（分钟）
    val quota: Int? = null

    val orderId: Long? = null

    /**
     * discountType and discount are nullable, so null (no value) is distinct from a discount of 0.
     */
    val discountType: String? = null

    val discount: Int? = null

    // 续时时长（秒 sec）
    var continueSecond: Long? = null

    // 视频订单
    // 房间id
    var channelId: String? = null

    // 用户Id
    var userId: String? = null
}
