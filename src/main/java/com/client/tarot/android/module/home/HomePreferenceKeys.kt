/*
 * Holds two string keys: last shown data and gift pack show count.
 */
package com.client.tarot.android.module.home

object HomePreferenceKeys {
val lastShowDataKey = "LAST_SHOW_DATA"
val showGiftPackCountKey = "SHOW_GIFT_PACK_COUNT"
}
