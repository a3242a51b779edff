/*
 * Reuses TextMessageView with a different layout resource returned from getLayout, and caches
 * findViewById results per id in a map. Ids that are not found are not stored and are looked up
 * again on the next call.
 */
package com.client.tarot.android.module.tarot.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.client.tarot.android.R

class TextMessageLightView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : TextMessageView(context, attrs) {
    override fun getLayout(): Int {
        return R.layout.layout_tarot_card_mt_read_light
    }

    val viewCache = mutableMapOf<Int, View>()
    fun findViewCached(resId: Int): View? {
        return viewCache.getOrPut(resId) { findViewById<View>(resId) ?: return null }
    }
}
