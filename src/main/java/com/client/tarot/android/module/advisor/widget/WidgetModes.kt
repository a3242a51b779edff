/*
 * Holds three integer mode constants, numbered 1 to 3.
 */
package com.client.tarot.android.module.advisor.widget

object WidgetModes {
    const val mode1 = 1
    const val mode2 = 2
    const val mode3 = 3
}
