@file:JvmName("HomePageBeanKt")

package com.client.common.databean

/**
 * 首页新免费3分钟类型
 * 1, 旧用户
 * 2, 再来一单
 * 3, 其他
 */
val Free3MinTypeNew: Int = 1
/**
 * These codes match the scene values recorded in HomePageCoupon.scene.
 */
val Free3MinTypeSupplyAgain: Int = 2
val Free3MinTypeOthers: Int = 3
