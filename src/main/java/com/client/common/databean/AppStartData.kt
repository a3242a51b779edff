package com.client.common.databean

// App启动配置信息
data class AppStartData(
    val upgrade : VersionCfgBean?,
    val couponPopup : CouponPopup?,//优惠券弹窗
    val listenTabIcon: String?,//听听图标
    val listenTabName: String?,//听听标题

    val forbidSimulator:Boolean? = true,// 是否禁止模拟器启动
    val canDeleteAccount:Boolean? = true,// 显示注销账号按钮
    val enableClickMaskDismiss:Boolean? = null,
    val mainSwitchPopup:Boolean?= null,//提现主开关弹窗
    val timeoutDuration:Int? = null, // 接口请求超时时间配置
)
