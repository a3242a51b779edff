/*
 * Renders one card package row: its text, a paid or free style chosen by type, a countdown, a
 * click handler and a subscription badge. bind sets every styled property in both branches of each
 * choice, so a recycled holder does not keep the previous row's background, alpha, text or badge
 * visibility. Every view lookup is nullable, so a layout without one of these ids just skips that
 * part.
 */
package com.client.tarot.android.module.cardpackage

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.client.common.databean.CardPackageBean
import com.client.common.utils.report.ReportAnalytics
import com.client.tarot.android.R
import com.client.tarot.android.command.CommandDispatcher
import com.client.tarot.android.utils.report.ReportEvents
import com.client.tarot.android.widget.CardPackageCountDownTimerView
import app.rx.ClickObservable
import java.util.concurrent.TimeUnit

class CardPackageListItemHolder(view: View?) : RecyclerView.ViewHolder(view!!) {

    private val rootView = view
    private val nameText: TextView? = view?.findViewById(R.id.tv_name_name)
    private val descText: TextView? = view?.findViewById(R.id.tv_tarot_desc)
    private val badgeIcon: ImageView? = view?.findViewById(R.id.iv_card_bg_left)
    private val container: LinearLayout? = view?.findViewById(R.id.ll_container)
    private val countDownView: CardPackageCountDownTimerView? =
        view?.findViewById(R.id.cdtv_count_down)
    private val statusText: TextView? = view?.findViewById(R.id.tv_status_text)
    private val subscribeIcon:ImageView? = view?.findViewById(R.id.iv_card_subscribe_icon)
    private val subscribeBadge:ImageView? = view?.findViewById(R.id.iv_badge_bg_icon)
    private val countText:TextView? = view?.findViewById(R.id.tv_card_count)
    fun bind(data: CardPackageBean?) {
        nameText?.text = data?.name
        descText?.text = data?.desc
        when (data?.type) {
            // Types 2, 5 and 6 get the paid style; any other value, including a null bean or type,
            // gets the free style.
            2, 5, 6 -> {
                badgeIcon?.setBackgroundResource(R.drawable.ic_card_pk_paid_badge)
                container?.setBackgroundResource(R.drawable.bg_paid_card_package)
                statusText?.text = "Contact Now"
            }

            else -> {
                badgeIcon?.setBackgroundResource(R.drawable.ic_card_pk_paid_badge_dark)
                container?.setBackgroundResource(R.drawable.bg_free_card_package)
                statusText?.text = "Free Contact"
            }
        }



        val current: Long = System.currentTimeMillis()
        // A missing startTime counts as 0, so the package is treated as already started. Before
        // the start, the status text is overwritten, the row is dimmed and the countdown targets
        // the start; for example, a startTime 60000 ms ahead gives 60000 ms remaining.
        if (current < (data?.startTime?:0)) {
            statusText?.text = "Available in"
            container?.alpha = 0.46f

            countDownView?.updateDisplay(data?.startTime?:0, (data?.startTime?:0)-System.currentTimeMillis())
        } else {
            container?.alpha = 1f
            // After the start, the countdown targets expirationTime; a missing value becomes 0,
            // which makes the remaining time negative.
            countDownView?.updateDisplay(data?.expirationTime?:0, (data?.expirationTime?:0)-System.currentTimeMillis())
        }

        // Only the first click in each 500 ms window dispatches the link and reports the package
        // name.
        ClickObservable.clicksOf(itemView)
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe {
                CommandDispatcher.dispatch(itemView.context, data?.link)
                ReportAnalytics.trackEventWithExtra(
                    ReportEvents.cardPackageItemClick,
                    data?.name
                )
            }
        // The badge shows only for subscribed packages with more than one unit: total 3 shows
        // "x3", while a total of 1 or null hides all three views.
        if (data?.subscribe == true && (data.total ?: 0) > 1) {
            subscribeBadge?.visibility = View.VISIBLE
            subscribeIcon?.visibility = View.VISIBLE
            countText?.visibility = View.VISIBLE
            countText?.setText("x"+data.total)
        }else{
            subscribeBadge?.visibility = View.GONE
            subscribeIcon?.visibility = View.GONE
            countText?.visibility = View.GONE
        }
    }
}
