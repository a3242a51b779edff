/*
 * A FrameLayout that inflates a panel of an advisor's daily figures and fills it through
 * setTodayData. Child views are found with findCachedView, which stores each findViewById result
 * in viewCache. The help icon opens AdvisorTodayDataDialog, but only when the view sits in a
 * FragmentActivity.
 */
package com.client.tarot.android.module.tarot.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.rx.ClickObservable
import app.util2.DecimalUtil
import com.client.tarot.android.R
import com.client.tarot.android.module.tarot.dialog.AdvisorTodayDataDialog
import java.util.concurrent.TimeUnit

class AdvisorTodayDataView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val rootView =
        LayoutInflater.from(context).inflate(R.layout.view_advisort_today_data, this, true)


    /**
     * Fills the four value fields. The rate is paid orders times 100 divided by orders, so 2 paid
     * out of 8 gives 25.0 before formatting. An order count of 0 shows "0" instead of dividing.
     */
    fun setTodayData(onlineTime: Long?, orderCount: Long?, paidOrderCount: Long?, earned: Double?) {
        // throttleFirst keeps the first tap and ignores further taps for 500 ms, so a quick burst
        // opens at most one dialog.
        ClickObservable.clicks(findCachedView(R.id.iv_advisor_today_data_help) as ImageView?)
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe {
                if (context is FragmentActivity) {
                    AdvisorTodayDataDialog().showSafely(
                        (context as FragmentActivity).supportFragmentManager
                    )
                }
            }
        (findCachedView(R.id.tv_online_time_val) as TextView?)?.text = "$onlineTime"
        (findCachedView(R.id.tv_order_count_val) as TextView?)?.text = "$orderCount"
        // Paid-order rate in percent; a missing paid count is 0, a missing order count falls back to 1
        (findCachedView(R.id.tv_paid_order_rate_val) as TextView?)?.text =
            if (orderCount == 0L) "0" else DecimalUtil.formatDecimal(
                (paidOrderCount ?: 0L) * 100.0 / (orderCount ?: 1L)
            )
        (findCachedView(R.id.tv_earned_val) as TextView?)?.text =
            "$${DecimalUtil.formatDecimal(earned)}"
    }

    /**
     * Looks up a child once and returns the stored view after that. An id that is not found is not
     * stored, so it is searched for again on the next call.
     */
    fun findCachedView(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null)
                viewCache[id] = view
        }
        return view
    }

    private val viewCache = mutableMapOf<Int, View>()
}
