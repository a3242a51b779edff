package com.client.common.databean

/**
 * Every field is nullable, so readers must handle absent values; only resource and userStatus are
 * var and can change after construction.
 */
data class OrderDetailBean(
    val avatar: String?,
    val annex: String?, //图片
    val createTime: Long?,
    val endTime: Long?,
    val nickname: String?,
    val status: Int?, //状态
    val type: Int?, //图片，文字1，2
    val replyType: Int?, //图片，文字回复1，2
    val uid: Long?,
    val reply: String?, //文字回复
    var resource: String?,  //图片url
    val resourceList: List<String>?,  //视频url
    val coins: Double?, //推荐专家价格
    val diamonds: Double?, //推荐专家价格
    val ceremonyName: String?, //推荐套餐名字
    val discountDesc: String?, //直降标签
    val advisorList: List<RecommendAdvisorBean>?,
    val advisorType: Int?, //1显示推荐专家
    val speed: Boolean?, //加急
    val send: Boolean?, //致谢回复
    val rechargeDiscountList: List<OrderDetailPackageBean>?, //推荐套餐
    var userStatus: Int?, //1密聊中
)
