/*
 * Maps integer service-type codes to the text, icon, button background, item background and text
 * colour used to draw a recommended service entry. Every value is computed once, when the
 * top-level property is first initialized, so the resolved strings and parsed colours are stored
 * rather than looked up again. The map is mutable and shared, so any caller that adds or replaces
 * an entry changes what every later reader sees.
 */
package com.client.tarot.android.module.advisor.widget

import android.graphics.Color
import com.client.tarot.android.R
import com.jalbeza.baselibrary.utils.ext.getAppString

/**
 * The arguments are positional: name, resId, btnBackground, background, textColor. Codes 9 and 13
 * share one background pair and colour, while codes 4, 5, 6 and 12 share the other.
 * Color.parseColor on a six-digit hex string yields a fully opaque ARGB int.
 */
val recommendServiceItems = mutableMapOf(
    9 to imRecommendServiceData(
        R.string.str_order_detail_button_advisor_type_tarot_reading.getAppString(),
        R.mipmap.ic_advisor_item_question_icon,
        R.drawable.bg_order_type_tarot_reading,
        R.drawable.bg_order_detail_advisor_item,
        Color.parseColor("#F16B9B"),
    ),
    4 to imRecommendServiceData(
        R.string.str_order_detail_button_advisor_type_live_text_chat.getAppString(),
        R.mipmap.ic_advisor_item_message_icon,
        R.drawable.bg_order_type_live_chart,
        R.drawable.bg_order_detail_advisor_item_2,
        Color.parseColor("#20A1BF"),
    ),
    5 to imRecommendServiceData(
        R.string.str_order_detail_button_advisor_type_live_audio_chat.getAppString(),
        R.mipmap.ic_advisor_item_phone_icon,
        R.drawable.bg_order_type_live_chart,
        R.drawable.bg_order_detail_advisor_item_2,
        Color.parseColor("#20A1BF"),
    ),
    6 to imRecommendServiceData(
        R.string.str_order_detail_button_advisor_type_live_video_chat.getAppString(),
        R.mipmap.ic_advisor_item_video_camera_icon,
        R.drawable.bg_order_type_live_chart,
        R.drawable.bg_order_detail_advisor_item_2,
        Color.parseColor("#20A1BF"),
    ),
    12 to imRecommendServiceData(
        R.string.str_order_detail_button_advisor_type_chat_with_tarot.getAppString(),
        R.mipmap.ic_advisor_item_message_icon,
        R.drawable.bg_order_type_live_chart,
        R.drawable.bg_order_detail_advisor_item_2,
        Color.parseColor("#20A1BF"),
    ),
    13 to imRecommendServiceData(
        R.string.str_order_detail_button_advisor_type_live_chat_with_tarot.getAppString(),
        R.mipmap.ic_advisor_item_tarot_icon,
        R.drawable.bg_order_type_tarot_reading,
        R.drawable.bg_order_detail_advisor_item,
        Color.parseColor("#F16B9B"),
    ),
)
