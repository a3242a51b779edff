package com.client.tarot.android.module.cardpackage

/**
 * 套餐包相关常量
 */
object CardPackageConstants {
    // 该类型下分页请求携带 offset 与 limit
    val noneType = -1
}
