package com.client.common.databean

/**
 * 用户信息视图单元类型数据
 */
data class BaseUserTagBean(
    val id: Long?,
    val name: String?,
    var type: Int?,//类型
)
