package com.client.tarot.android.module.advisor.widget

/**
 * Plain int mode ids. Callers compare against these values directly.
 */
object WidgetModes {
    const val MODE_1 = 1
    const val MODE_2 = 2
    const val MODE_3 = 3
}
