/*
 * Shows a dialog with a close button, a block toggle and a contact-us button for one advisor and
 * order. Setup requests the follow status and the notify settings in parallel, and whichever
 * response arrives second combines them. When the status is true and notifications are not
 * enabled, it hides the toggle, its note and a divider. Until both responses arrive, dialogResume
 * stays true, so the two dismissing buttons neither send the block request nor report the block
 * state.
 */
package com.client.tarot.android.module.tarot.dialog

import app.rx.ClickObservable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.client.common.utils.report.ReportAnalytics
import com.client.tarot.android.R
import com.client.tarot.android.module.advisor.repository.AdvisorRepository
import com.client.tarot.android.module.feedback.FeedbackActivity
import com.client.tarot.android.module.feedback.OrderType
import com.client.tarot.android.repository.TarotRepository
import com.client.tarot.android.utils.report.ReportEvents
import com.jalbeza.baselibrary.base.dialog.BaseDialog
import java.util.concurrent.TimeUnit

class LowRateDialog(val orderId : Long? = null, val advisorUid: String? = null) : BaseDialog() {

    override fun getLayoutId(): Int =
        R.layout.dialog_low_trates

    /**
     * The toggle's local state, which starts off and flips on each tap. It goes to the server only
     * through the close or contact buttons.
     */
    var blockStatus: Boolean = false
    private var serverBlocked: Boolean? = null
    private var notifyEnabled: Boolean? = null

    /**
     * Set only once both responses are in. False means the toggle is shown and block actions
     * apply.
     */
    private var dialogResume: Boolean = true

    /**
     * Logs the toggle state as "block" or "unblock", but only while the toggle is shown.
     */
    private fun reportBlockStatus(eventId:String) {
        if (!dialogResume){
            val unBlock = if (blockStatus) "block" else "unblock"
            ReportAnalytics.trackEvent(eventId, listOf(Pair("blockstatus",unBlock)))
        }
    }

    /**
     * Requests a user action for the advisor id with an empty success callback, so the result is
     * not read.
     */
    private fun loadServerBlockStatus() {
        advisorUid?.let {
            it.toIntOrNull()
            AdvisorRepository.requestUserAction(
                userId = it.toLong(),
                success = {}
            )
        }
    }
    override fun initView(view: View) {
        ReportAnalytics.logEvent(ReportEvents.lowRateShow)
        ClickObservable.clicksOf(findViewById<ImageView>(R.id.iv_low_rate_top_close))
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe {
                // Sends the request only when the toggle was switched on while visible.
                if (blockStatus && !dialogResume) {
                    loadServerBlockStatus()
                }
                reportBlockStatus(ReportEvents.closeClick)
                dismiss()
            }
        // Picks between two drawable ids by blockStatus. It runs once for the initial state and
        // again after each tap.
        val setSwBlockBtn = {
            findViewById<ImageView>(R.id.sw_block_checkbox_ceremony_status)?.setBackgroundResource(
                if (blockStatus) 2131689869 else 2131689868
            )
        }
        setSwBlockBtn()
        ClickObservable.clicksOf(findViewById<ImageView>(R.id.sw_block_checkbox_ceremony_status))
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe {
                blockStatus = !blockStatus
                setSwBlockBtn()
            }
        ClickObservable.clicksOf(findViewById<TextView>(R.id.btn_contact_us))
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe {
                FeedbackActivity.start(context,null,OrderType.type5, advisorUid,orderId)
                if (blockStatus && !dialogResume) {
                    loadServerBlockStatus()
                }
                reportBlockStatus(ReportEvents.contactUsClick)
                dismiss()
            }
        // A null result counts as not blocked. Visibility waits until notifyEnabled is known.
        AdvisorRepository.fetchFollowStatus(advisorUid?.toLong(), success = { result ->
            serverBlocked = result == true
            if (notifyEnabled != null) {
                // For example, a true status with every notify type equal to 3 gives true and
                // hides the controls. Any other notify type keeps them shown.
                val resume = serverBlocked == true && notifyEnabled != true
                dialogResume = resume
                applyVisibility(resume)
            }

        })
        // Ends with the same combine step as the follow-status callback, so the order in which the
        // two responses return does not matter.
        TarotRepository.fetchNotifySettings(advisorUid?.toLong(), success = { list ->
            notifyEnabled = false
            if (list != null) {
                val index = list.indexOfFirst {
                    it.notifyType != 3
                }
                // True when any tag has a notifyType other than 3. A null list leaves this false,
                // which counts as not enabled below.
                notifyEnabled = index >= 0
            }
            if (serverBlocked != null) {
                val resume = serverBlocked == true && notifyEnabled != true
                dialogResume = resume
                applyVisibility(resume)
            }
        })

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun applyVisibility(isHidden: Boolean) {
        // A response can arrive after the view is gone, and then there is nothing to update.
        if (view == null) return
        findViewById<View>(R.id.vi_low_rate_line).visibility =
            if (isHidden) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.tv_detail_note).visibility =
            if (isHidden) View.GONE else View.VISIBLE
        findViewById<ImageView>(R.id.sw_block_checkbox_ceremony_status).visibility =
            if (!isHidden) View.VISIBLE else View.GONE
    }

    /** The view of the dialog's layout with the given id. */
    private fun <T : View> findViewById(id: Int): T = requireView().findViewById(id)
}
