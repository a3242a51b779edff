/*
 * Builds the dialog shown when a connection ends: it shows the other party's avatar and, if the
 * current user is an advisor, a button that reopens the chat; otherwise it shows a star bar and a
 * button that rates the order. newInstance stores uid, avatar and orderId in fields that initView
 * reads once the view exists. Each button's clicks are throttled, reported to analytics, start the
 * matching screen and then dismiss the dialog. Views are looked up through a per-id cache that
 * onDestroyView empties.
 */
package com.client.tarot.android.module.tarot.dialog

import android.content.DialogInterface
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.client.common.utils.CommonUtils
import com.client.common.utils.UserInfoHelper
import com.client.common.utils.report.ReportAnalytics
import com.client.tarot.android.R
import com.client.tarot.android.module.advisor.IMChatActivity
import com.client.tarot.android.module.advisor.AdvisorJson.buildAccountTypeJson
import com.client.tarot.android.module.order.detail.OrderRateActivity
import com.client.tarot.android.utils.report.ReportEvents
import com.client.tarot.android.widget.RatingBarView
import com.joooonho.SelectableRoundedImageView
import com.jalbeza.baselibrary.base.dialog.BaseDialog
import com.jalbeza.baselibrary.utils.ext.getAppString
import com.jalbeza.baselibrary.utils.ext.loadImage
import app.rx.ClickObservable
import java.util.LinkedHashMap
import java.util.concurrent.TimeUnit

/**
 * Shown when a connection ends: advisors can jump back to the chat,
 * other users can rate the order.
 */
class EndOfConnectionDialog : BaseDialog() {
    private var uid: Long? = null
    private var orderId: Long? = null
    private var avatar: String? = null
    private var onClickListener: (() -> Unit)? = null
    /**
     * Maps a view id to the view found for it; it holds references into the current view, so it is
     * cleared when that view is destroyed.
     */
    override val viewCache: MutableMap<Int, View> = LinkedHashMap()

    companion object {
        // The values live only in fields, so they must be set here before initView runs and reads
        // them.
        fun newInstance(uid: Long?, avatar: String?, orderId: Long?) =
            EndOfConnectionDialog().apply {
                this.uid = uid
                this.avatar = avatar
                this.orderId = orderId
            }
    }

    override fun initView(view: View) {
        findViewById<SelectableRoundedImageView>(R.id.iv_avatar)?.loadImage(
            CommonUtils.getImageUrl(
                avatar
            )
        )
        // The role check picks the branch; each button is made visible only in its own branch.
        if (UserInfoHelper.isAdvisor()) {
            findViewById<TextView>(R.id.tv_end_of_connection_tips)?.text =
                2131886484.getAppString()
            findViewById<TextView>(R.id.btn_send_now)?.visibility = View.VISIBLE
            // throttleFirst lets the first click through and drops any others within 500 ms, so
            // taps at 0 ms and 200 ms open the chat only once.
            ClickObservable.clicks(findViewById<TextView>(R.id.btn_send_now)).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
                ReportAnalytics.track(ReportEvents.EndToClick)
                // The current user's uid goes in as a Long, and the dialog's uid goes in as a
                // String.
                IMChatActivity.start(
                    context,
                    UserInfoHelper.getUid().toLong(),
                    uid.toString()
                )
                dismiss()
            }
        } else {
            findViewById<TextView>(R.id.tv_end_of_connection_tips)?.text =
                2131886488.getAppString()
            findViewById<TextView>(R.id.btn_rate)?.visibility = View.VISIBLE
            findViewById<RatingBarView>(R.id.end_of_connection_tips_order_rate_star_bar)?.setOptional(
                false
            )
            findViewById<RatingBarView>(R.id.end_of_connection_tips_order_rate_star_bar)?.visibility =
                View.VISIBLE
            ClickObservable.clicks(findViewById<TextView>(R.id.btn_rate)).throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe {
                    ReportAnalytics.track(ReportEvents.EndToRate)
                    // Passes the order id, the "detail" string and the dialog's uid to the rating
                    // screen.
                    OrderRateActivity.start(context, orderId, "detail", uid)
                    dismiss()
                }
        }
        ClickObservable.clicks(findViewById<ImageView>(R.id.iv_close)).throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe {
                // Only the close event carries extra parameters, built by buildAccountTypeJson.
                ReportAnalytics.trackWithParams(
                    ReportEvents.EndToClose,
                    eventParams = buildAccountTypeJson()
                )
                dismiss()
            }
        // Reported each time initView builds the view, after all click handlers are wired.
        ReportAnalytics.track(ReportEvents.EndAlert)
    }

    override fun getLayoutId(): Int = 2131558582

    fun setOnClickListener(onClickListener: () -> Unit) {
        this.onClickListener = onClickListener
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }

    // Looks up a view in the dialog's content view and caches each hit by id
    @Suppress("UNCHECKED_CAST")
    private fun <T : View> findViewById(id: Int): T? {
        // On a miss it searches the fragment's view; if there is no view or no match it returns
        // null without caching, so a later call tries again.
        var found = viewCache[id]
        if (found == null) {
            found = view?.findViewById<View>(id) ?: return null
            viewCache[id] = found
        }
        // The cast is unchecked, so a wrong T fails only where the caller uses the result.
        return found as T
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared after super so that the next view starts with an empty cache.
        viewCache.clear()
    }
}
