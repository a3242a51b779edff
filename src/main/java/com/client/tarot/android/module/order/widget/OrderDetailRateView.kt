/*
 * Shows a rate button for an order detail screen. The layout is inflated in init, and bind makes
 * the button open OrderRateActivity with the given order id, the advisor uid and the source
 * "detail".
 */
package com.client.tarot.android.module.order.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.client.tarot.android.R
import com.client.tarot.android.module.order.detail.OrderRateActivity
import app.rx.clicks
import java.util.concurrent.TimeUnit

class OrderDetailRateView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.view_order_detail_rate, this)
    }

    /**
     * Taps within 500 ms of an accepted tap are ignored, so a quick double tap opens the rate
     * screen only once; the nullable ids are passed on unchanged.
     */
    fun bind(orderId: Long?, advisorUid: Long?) {
        (findCachedView(R.id.iv_order_detail_rate_btn) as TextView).clicks().throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
            OrderRateActivity.start(context, orderId, "detail", advisorUid)
        }
    }

    // Caches findViewById results by view id.
    private val viewCache: MutableMap<Int, View> = mutableMapOf()

    /**
     * Found views are stored in viewCache by id and reused, while a lookup that returns null is
     * not cached.
     */
    fun findCachedView(id: Int): View? {
        val fromCache = viewCache[id]
        if (null != fromCache) {
            return fromCache
        } else {
            val fromFind = findViewById<View?>(id)
            if (null != fromFind) {
                viewCache[id] = fromFind
            }
            return fromFind
        }
    }
}
