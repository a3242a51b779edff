package com.client.common.databean

/**
 * 我的蜡烛库列表
 */
data class CandleListDataBean(
    val candleId: Long?,
    val image: String?,//图片1
    val unignitedImage: String?,//未点燃图片
    val level: Int?,//等级
    val name: String?,//名字
    var quantity: Int?,//数量
    var animation: String?,//动画
    var deadline: Long?,//截止
    var blessing: String?,//祝福
)
