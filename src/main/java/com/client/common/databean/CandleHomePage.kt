package com.client.common.databean

/**
 * 系蜡主页数据bean
 */
data class CandleHomePage(
    val list:MutableList<CandleListDataBean>?,//蜡烛列表
    val burnoutBlessings:String?,//上一次过期的祝福文案
    val burnBefore:Boolean?,//是否曾经点过
)
