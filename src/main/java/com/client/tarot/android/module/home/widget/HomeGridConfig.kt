/*
 * Exposes two span counts: spanSmall is 2 and spanLarge is 4.
 */
package com.client.tarot.android.module.home.widget

object HomeGridConfig {
    private const val SPAN_SMALL = 2
    private const val SPAN_LARGE = 4

    val spanSmall get() = SPAN_SMALL
    val spanLarge get() = SPAN_LARGE
}
