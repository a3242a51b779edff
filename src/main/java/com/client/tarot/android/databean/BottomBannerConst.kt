package com.client.tarot.android.databean

/**
 * 首页-Banner类型
 */
object BottomBannerConst {
    /**
     * 首充礼包浮标
     */
    const val CHARGE_GIFT_BAG_TYPE = 3
}
