package com.client.tarot.android.module.advisor.widget

import com.jalbeza.baselibrary.utils.ext.CommonExt

object OrderTypeStyles {
    // 每种订单类型的显示样式
    val styles: Map<Int, OrderTypeData> = mutableMapOf(
        9 to OrderTypeData(CommonExt.getAppString(2131886131), 2131230919),
        4 to OrderTypeData(CommonExt.getAppString(2131886129), 2131230865),
        5 to OrderTypeData(CommonExt.getAppString(2131886128), 2131230865),
        6 to OrderTypeData(CommonExt.getAppString(2131886130), 2131230865),
        12 to OrderTypeData(
            CommonExt.getAppString(2131886127),
            2131230865
        ),
        13 to OrderTypeData(CommonExt.getAppString(2131886126), 2131230919)
    )
}
