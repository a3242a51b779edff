package com.client.common.databean

//用户数据
open class BaseUserBean {
    /**
     * Every field is a nullable var starting at null, except the three flags at the end, so read
     * each one null-safely.
     */
    var abtest: String? = null//ab测试组
    var account: String? = null//账号
    var advisor: Boolean? = null//是否顾问
    var avatar: String? = null//头像
    var basicInfo: String? = null//基本信息
    var birthday: String? = null//生日
    var briefIntroduction: String? = null//个人简介
    var certificate: String? = null//证件
    var city: String? = null//所在城市
    /**
     * coins and diamonds are Double, so balances are subject to floating-point rounding.
     */
    var coins: Double? = null//金币
    var countryCode: String? = null//国家code
    var couponTotal: Int? = null//优惠券数量
    var cover: String? = null//个人封面
    var dataUpdateTime: Long? = null//本地用户信息的更新时间
    var description: String? = null//描述
    var diamonds: Double? = null//钻石
    var email: String? = null//邮箱
    var extraInfo: String? = null//附加信息
    var feeRatio: Int? = null//费率
    var freeSwitchQuantity: Int? = null//免费开关数量
    var freeSwitchStatus: Int? = null//免费开关状态
    var gender: Int? = null//性别
    var level: Int? = null//等级
    var liveGreetings: String? = null//开播招呼语
    var mainSwitchStatus: Int? = null//主开关状态
    var message: String? = null//消息
    var newUser: Boolean? = null//是否新用户
    var nickname: String? = null//昵称
    var onlineTime: String? = null//上线时间
    /**
     * A null list is distinct from an empty one, so check both.
     */
    var payList:List<String>? = null//支付列表
    var phone: String? = null//手机号
    var registerTime: Long? = null//注册时间
    var subscribeCouponTotal: Int? = null//订阅优惠券数量
    var subscribeEndTime: Long? = null//订阅结束时间
    var tagList: List<BaseUserTagBean>? = null//标签
    var title: String? = null//头衔
    var token: String? = null//token
    var type: Int? = null//用户类型
    var uid: String? = null//uid
    var unsubscribe: Boolean? = null//是否取消订阅
    var vipLevel: Int? = null//vip等级
    var whatsapp: String? = null//联系方式
    var zodiacId: Int? = null//星座ID
    var imWords: String? = null//Im招呼语
    var zodiacImage: String? = null//星座标识
    /**
     * Unlike the fields above, these three flags start as false rather than null.
     */
    var androidRechargeDiscount: Boolean? = false//安卓充值折扣
    var haveDiscountActivity: Boolean? = false//是否有折扣活动
    var obtainedBenefitsFromBindingEmail: Boolean? = false//是否已领取绑定邮箱奖励

}
