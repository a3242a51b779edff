package com.client.common.databean

/**
 * Every field is nullable, so callers must handle missing lists and strings.
 */
data class Module(//入口信息
    val icon: String?,//Banner图标
    val advisorList: MutableList<Advisor>?,
    val ceremonyList: MutableList<CeremonyListDataBean>?,
    val title: String?,//Banner标题
    val type: String?//Banner 跳转类型
)
