/*
 * Maps order type codes to an OrderTypeData of getAppString text and a drawable id, built when the
 * object is first used. Types 9 and 13 share one drawable; 4, 5, 6 and 12 share another.
 */
package com.client.tarot.android.module.advisor.widget

import com.jalbeza.baselibrary.utils.ext.getAppString

object OrderTypeStyles {
    // 每种订单类型的显示样式
    val styles: Map<Int, OrderTypeData> = mutableMapOf(
        9 to OrderTypeData(2131886131.getAppString(), 2131230919),
        4 to OrderTypeData(2131886129.getAppString(), 2131230865),
        5 to OrderTypeData(2131886128.getAppString(), 2131230865),
        6 to OrderTypeData(2131886130.getAppString(), 2131230865),
        12 to OrderTypeData(
            2131886127.getAppString(),
            2131230865
        ),
        13 to OrderTypeData(2131886126.getAppString(), 2131230919)
    )
}
