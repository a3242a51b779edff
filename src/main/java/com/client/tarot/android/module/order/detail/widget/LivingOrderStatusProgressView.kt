/*
 * Shows an order's current status as a title and a description inside its inflated layout, and on
 * the non-advisor side also shows, hides and wires the rate and view-ratings buttons. updateStatus
 * is the only entry point: it picks a branch by isAdvisor, then a case by the numeric status, and
 * finds each child through findCachedView, which keeps findViewById results in viewCache. A null
 * status, or any code other than 2, 3, 5, 6, 7 and 8, leaves the views untouched.
 */
package com.client.tarot.android.module.order.detail.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.client.tarot.android.R
import com.client.tarot.android.module.order.detail.OrderRateActivity
import com.client.tarot.android.module.order.detail.OrderRateCheckActivity
import com.jalbeza.baselibrary.utils.ext.getAppString
import app.rx.clicks
import java.util.concurrent.TimeUnit

class LivingOrderStatusProgressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): ConstraintLayout(context, attrs, defStyleAttr) {
    init {
        LayoutInflater.from(context).inflate(R.layout.layout_living_order_status_progress_view, this)
    }

    /**
     * Maps view ids to children already found. findCachedView fills it lazily and nothing clears
     * it, so entries stay valid only while the inflated children are not replaced.
     */
    private val viewCache = mutableMapOf<Int, View>()
    private fun findCachedView(id: Int): View? {
        // A cached entry wins. Otherwise findViewById runs and only a non-null result is stored,
        // so an id that is missing from the layout is searched again on every call.
        return viewCache[id] ?: findViewById<View>(id)?.also { viewCache[id] = it }
    }

    /**
     * The Disposable returned by each subscribe below is not kept, which is the ignored result
     * that the suppressed lint check reports.
     */
    @SuppressLint("CheckResult")
    fun updateStatus(orderId: Long?, status: Int?, isAdvisor: Boolean, advisorUid: Long?) {
        // The advisor branch only changes the title and description text, plus hiding the
        // view-ratings button for status 7. The client branch also shows, hides and wires the
        // rating buttons.
        if (isAdvisor) {
            when (status) {
                5 -> {
                    (findCachedView(R.id.iv_status_progress_name) as? TextView)?.text = R.string.orderStatusTitle55.getAppString()
                    (findCachedView(R.id.iv_status_desc) as? TextView)?.text = R.string.orderStatusDesc55.getAppString()
                }
                6 -> {
                    (findCachedView(R.id.iv_status_progress_name) as? TextView)?.text = R.string.orderStatusTitle6.getAppString()
                    (findCachedView(R.id.iv_status_desc) as? TextView)?.text = R.string.orderStatusDesc6.getAppString()
                }
                // On the advisor side, status 7 reuses the status 6 title and description, and the
                // view-ratings button is hidden rather than offered.
                7 -> {
                    (findCachedView(R.id.iv_status_progress_name) as? TextView)?.text = R.string.orderStatusTitle6.getAppString()
                    (findCachedView(R.id.iv_status_desc) as? TextView)?.text = R.string.orderStatusDesc6.getAppString()
                    findCachedView(R.id.iv_complete_operation_view_ratings_btn)?.apply {
                        visibility = View.GONE
                    }
                }
                8 -> {
                    (findCachedView(R.id.iv_status_progress_name)as? TextView)?.apply {
                        // Only statuses 8, 3 and 2 set this grey. The other cases leave the title
                        // color as it was, so a view moved from status 3 to status 5 keeps the
                        // grey.
                        setTextColor(Color.parseColor("#666666"))
                        text = R.string.orderStatusTitle8.getAppString()
                    }

                    (findCachedView(R.id.iv_status_desc) as? TextView)?.text = R.string.orderStatusDesc8.getAppString()
                }
                3 -> {
                    (findCachedView(R.id.iv_status_progress_name) as? TextView)?.apply {
                        setTextColor(Color.parseColor("#666666"))
                        text = R.string.orderStatusTitle3.getAppString()
                    }
                    (findCachedView(R.id.iv_status_desc) as? TextView)?.text = R.string.orderStatusDesc3.getAppString()
                }
                2 -> {
                    (findCachedView(R.id.iv_status_progress_name) as? TextView)?.apply {
                        setTextColor(Color.parseColor("#666666"))
                        text = R.string.orderStatusTitle2.getAppString()
                    }
                    (findCachedView(R.id.iv_status_desc) as? TextView)?.text = R.string.orderStatusDesc22.getAppString()
                }

            }
        } else {
            // Uses the same status codes as the advisor branch, but with client-specific
            // description strings.
            when (status) {
                5 -> {
                    (findCachedView(R.id.iv_status_progress_name) as? TextView)?.text = R.string.orderStatusTitle55.getAppString()
                    (findCachedView(R.id.iv_status_desc) as? TextView)?.text = R.string.orderStatusDesc555.getAppString()
                }
                6 -> {
                    (findCachedView(R.id.iv_status_progress_name) as? TextView)?.text = R.string.orderStatusTitle6.getAppString()
                    (findCachedView(R.id.iv_status_desc) as? TextView)?.text = R.string.orderStatusDesc666.getAppString()

                    // Status 6 offers rating: the rate button is shown and the view-ratings button
                    // hidden. The hiding goes through a TextView cast, so it only takes effect if
                    // that child is a TextView.
                    findCachedView(R.id.iv_complete_operation_rate_btn)?.apply {
                        visibility = View.VISIBLE
                    }
                    (findCachedView(R.id.iv_complete_operation_view_ratings_btn) as? TextView)?.apply {
                        visibility = View.GONE
                    }
                    // throttleFirst passes the first click and drops any others within the next
                    // 500 ms, so a quick double tap opens the rating screen once.
                    findCachedView(R.id.iv_complete_operation_rate_btn)?.clicks()
                        ?.throttleFirst(500, TimeUnit.MILLISECONDS)
                        ?.subscribe {
                            // The screen receives the order id, the source tag "detail" and the
                            // advisor uid, and the two ids may be null here.
                            OrderRateActivity.start(context, orderId, "detail", advisorUid)
                        }
                }
                // Status 7 reverses the buttons: view-ratings becomes visible and the rate button
                // is hidden, again only if that child is a TextView.
                7 -> {
                    (findCachedView(R.id.iv_status_progress_name) as? TextView)?.text = R.string.orderStatusTitle6.getAppString()
                    (findCachedView(R.id.iv_status_desc) as? TextView)?.text = R.string.orderStatusDesc777.getAppString()

                    findCachedView(R.id.iv_complete_operation_view_ratings_btn)?.apply {
                        visibility = View.VISIBLE
                    }
                    (findCachedView(R.id.iv_complete_operation_rate_btn) as? TextView)?.apply {
                        visibility = View.GONE
                    }
                    findCachedView(R.id.iv_complete_operation_view_ratings_btn)?.clicks()
                        ?.throttleFirst(500, TimeUnit.MILLISECONDS)
                        ?.subscribe {
                            // Opens the rating check screen with only the order id; the advisor
                            // uid is not passed on this path.
                            OrderRateCheckActivity.start(context, orderId)
                        }
                }
                // Statuses 8, 3 and 2 change no buttons, so button visibility stays as an earlier
                // call or the layout left it.
                8 -> {
                    (findCachedView(R.id.iv_status_progress_name)as? TextView)?.apply {
                        setTextColor(Color.parseColor("#666666"))
                        text = R.string.orderStatusTitle8.getAppString()
                    }

                    (findCachedView(R.id.iv_status_desc) as? TextView)?.text = R.string.orderStatusDesc8888.getAppString()
                }
                3 -> {
                    (findCachedView(R.id.iv_status_progress_name) as? TextView)?.apply {
                        setTextColor(Color.parseColor("#666666"))
                        text = R.string.orderStatusTitle3.getAppString()
                    }
                    (findCachedView(R.id.iv_status_desc) as? TextView)?.text = R.string.orderStatusDesc3333.getAppString()
                }
                2 -> {
                    (findCachedView(R.id.iv_status_progress_name) as? TextView)?.apply {
                        setTextColor(Color.parseColor("#666666"))
                        text = R.string.orderStatusTitle2.getAppString()
                    }
                    (findCachedView(R.id.iv_status_desc) as? TextView)?.text = R.string.orderStatusDesc222.getAppString()
                }
            }
        }

    }
}
