/*
 * Supplies the order-now countdown layout to BaseCountDownTimerView. After each base time update,
 * it recolors the hour, minute and second text once less than an hour remains. Child views are
 * looked up through an id-keyed cache.
 */
package com.client.tarot.android.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import com.client.tarot.android.R

class OrderNowCountDownTimerView
@JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : BaseCountDownTimerView(context, attrs) {
    val viewCache : MutableMap<Int, View> = mutableMapOf()

    override val layoutId: Int get() {
        return R.layout.layout_order_now_count_down_timer
    }

    override fun updateTime() {
        super.updateTime()
        // Integer division treats countDownTime as milliseconds, so 3,599,999 gives 0 and triggers
        // the color change, while 3,600,000 gives 1.
        val hour = countDownTime / 1000 / 60 / 60
        if (hour < 1) {
            val textColor = Color.parseColor("#FFD22A")
            (findCachedView(R.id.tv_count_down_timer_hour) as TextView?)?.setTextColor(textColor)
            (findCachedView(R.id.tv_count_down_timer_minute) as TextView?)?.setTextColor(textColor)
            (findCachedView(R.id.tv_count_down_timer_second) as TextView?)?.setTextColor(textColor)
        }
    }
    override fun refreshView() {
    }

    // Only non-null lookups are cached, so an id that is missing is searched again on each call.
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

}
