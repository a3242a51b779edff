/*
 * Supplies the bottom new-user-benefits layout to BaseCountDownTimerView and looks up its child
 * views through a per-instance cache; refreshView does nothing.
 */
package com.client.tarot.android.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.client.tarot.android.R

class NewUserBenefitsCountDownBottomTimerView
@JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : BaseCountDownTimerView(context, attrs) {

    val viewCache : MutableMap<Int, View> = mutableMapOf()

        // Returns a cached child when there is one; otherwise it calls findViewById and caches
        // only a non-null result, so a missing id is searched again on each call.
        override fun findCachedView(id: Int): View? {
            val cache = viewCache
            var view = cache[id]
            if (view == null) {
                view = findViewById(id)
                if (view != null) {
                    cache[id] = view
                }
            }
            return view
        }

    override val layoutId: Int get() {
        return R.layout.layout_new_user_benefits_bottom_count_down_timer
    }

    override fun refreshView() {
    }

}
