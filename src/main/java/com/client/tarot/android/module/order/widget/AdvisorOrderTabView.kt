/*
 * Shows an advisor-order tab with a name and an optional red dot, and restyles the tab when it is
 * tapped. bind stores the status and sets up a throttled click handler. On a tap, the handler
 * updates the red-dot state kept by OrderFragment, posts a refresh event, runs the caller's block
 * and then applies the selected style. Child views are looked up through findCachedView, so the
 * layout must be inflated in init before any lookup.
 */
package com.client.tarot.android.module.order.widget

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.client.tarot.android.R
import com.client.tarot.android.databean.event.OrderRedLocalRefreshEvent
import com.client.tarot.android.module.order.OrderFragment
import org.greenrobot.eventbus.EventBus
import app.rx.clicks
import java.util.concurrent.TimeUnit

class AdvisorOrderTabView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Holds the status from the last bind call, including null; only bind can change it.
     */
    var orderStatus: Int? = null
        private set

    init {
        LayoutInflater.from(context).inflate(R.layout.view_advisor_order_tab, this)
    }

    fun bind(name: String?, status: Int?, showRedDot: Boolean, block: () -> Unit) {
        orderStatus = status

        (findCachedView(R.id.tv_advisor_order_tab_name) as TextView?)?.text = name
        if (showRedDot) {
            (findCachedView(R.id.iv_advisor_order_tab_red_dot) as TextView?)?.visibility = View.VISIBLE
        } else {
            (findCachedView(R.id.iv_advisor_order_tab_red_dot) as TextView?)?.visibility = View.GONE
        }

        // Taps within 500 ms of an accepted tap are dropped, and the handler uses this call's
        // status parameter rather than the orderStatus field.
        clicks().throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
            // The dot stays only when OrderFragment reports pending IM orders and status is
            // exactly 4; for example, status 2 or null hides it on tap.
            if (!OrderFragment.hasPendingImOrders() || status == null || status != 4) {
                (findCachedView(R.id.iv_advisor_order_tab_red_dot) as TextView?)?.visibility = View.GONE
            }

            OrderFragment.clearRedDot(status)
            // This is posted after clearRedDot, so the event carries the red-dot state as it
            // stands once this status has been cleared.
            EventBus.getDefault().post(OrderRedLocalRefreshEvent(OrderFragment.hasRedDotStatus()))

            block()
            applySelectedStyle()
        }
    }

    fun setRedDotVisible(show: Boolean) {
        if (show) {
            (findCachedView(R.id.iv_advisor_order_tab_red_dot) as TextView?)?.visibility = View.VISIBLE
        } else {
            (findCachedView(R.id.iv_advisor_order_tab_red_dot) as TextView?)?.visibility = View.GONE
        }
    }

    /**
     * The cast is not nullable, so the name view must exist as a TextView; the font is reloaded
     * from assets on each call, and this view never calls applyUnselectedStyle itself.
     */
    fun applySelectedStyle() {
        (findCachedView(R.id.tv_advisor_order_tab_name) as TextView).setBackgroundResource(R.drawable.select_advisor_order_tab_bg)
        (findCachedView(R.id.tv_advisor_order_tab_name) as TextView).setTextColor(Color.parseColor("#FFFFFF"))
        (findCachedView(R.id.tv_advisor_order_tab_name) as TextView).typeface = Typeface.createFromAsset(context?.assets, "font/alibaba_sans_medium.ttf")
    }

    fun applyUnselectedStyle() {
        (findCachedView(R.id.tv_advisor_order_tab_name) as TextView).setBackgroundResource(R.drawable.advisor_order_unselected_tab_bg)
        (findCachedView(R.id.tv_advisor_order_tab_name) as TextView).setTextColor(Color.parseColor("#666666"))
        (findCachedView(R.id.tv_advisor_order_tab_name) as TextView).typeface = Typeface.createFromAsset(context?.assets, "font/alibaba_sans_regular.ttf")
    }

    // Caches findViewById results by view id.
    private val viewCache: MutableMap<Int, View> = mutableMapOf()

    /**
     * Returns the cached view or falls back to findViewById; only non-null results are cached, so
     * a missing id is searched again on every call.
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
