/*
 * Builds a shared, mutable map from integer order-type codes to display names, kept in insertion
 * order 9, 4, 5, 6, 12, 13.
 */
package com.client.tarot.android.module.advisor.widget

import com.client.tarot.android.R
import com.jalbeza.baselibrary.utils.ext.getAppString

/**
 * Codes 4, 5 and 6 use fixed English text. The other codes read string resources once, when this
 * top-level property is first initialized.
 */
val orderTypeNames = mutableMapOf(
    9 to imOrderTypeData(
        R.string.str_order_detail_button_advisor_type_tarot_reading.getAppString(),
    ),
    4 to imOrderTypeData(
        "Live Text Chat",
    ),
    5 to imOrderTypeData(
        "Live Audio Chat",
    ),
    6 to imOrderTypeData(
        "Live Video Chat",
    ),
    12 to imOrderTypeData(
        R.string.str_order_detail_button_advisor_type_chat_with_tarot.getAppString(),
    ),
    13 to imOrderTypeData(
        R.string.str_order_detail_button_advisor_type_live_chat_with_tarot.getAppString(),
    ),
)
