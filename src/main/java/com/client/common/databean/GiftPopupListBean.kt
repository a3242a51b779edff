/*
 * Holds popup packs and their display limits; every field defaults to null.
 */
package com.client.common.databean

data class GiftPopupListBean (
    val packs: List<GiftPopupDataBean>? = null,
    val frequency: Int? = null,
    val dailyLimit: Int? = null,
    // 游客最大弹出次数
    val maxPopupCount: Int? = null
)
