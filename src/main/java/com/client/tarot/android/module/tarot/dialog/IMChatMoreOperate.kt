/*
 * Shows a chat "more" menu for one advisor with five options: open the advisor's home page, follow
 * or unfollow, notification settings, block or unblock, and report. `newInstance` stores the
 * advisor id, the current follow and block state, and two callbacks. `initView` then binds a
 * throttled click stream to each option. Follow and block send an `AdvisorRepository` request, and
 * only its success lambda tells the caller through the callback and changes the button label.
 * Every option also sends an analytics event and closes the dialog.
 */
package com.client.tarot.android.module.tarot.dialog

import app.rx.ClickObservable
import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.client.common.utils.UserInfoHelper
import com.client.common.utils.report.ReportAnalytics
import com.client.tarot.android.R
import com.client.tarot.android.module.advisor.AdvisorHomePageActivity
import com.client.tarot.android.module.advisor.AdvisorJson
import com.client.tarot.android.module.advisor.IMDetailReportActivity
import com.client.tarot.android.module.advisor.repository.AdvisorRepository
import com.client.tarot.android.module.notification.NotificationSettingActivity
import com.client.tarot.android.utils.AppUtils
import com.client.tarot.android.utils.report.ReportEvents
import com.jalbeza.baselibrary.base.dialog.BaseDialog
import org.json.JSONObject
import java.util.concurrent.TimeUnit

class IMChatMoreOperate : BaseDialog() {


    companion object {
        /**
         * Stores all five values as given, and any of them may be null. A null follow or block
         * state reads as false, because every check below compares with `== true`.
         */
        fun newInstance(
            advisorUid: Long?, isFollow: Boolean?, isBlocked: Boolean?,
            onFollowChanged: ((Boolean) -> Unit)?, onBlockChanged: ((Boolean) -> Unit)?
        )
                : IMChatMoreOperate {
            val it = IMChatMoreOperate()
            it.advisorUid = advisorUid
            it.isFollow = isFollow
            it.isBlocked = isBlocked
            it.onFollowChanged = onFollowChanged
            it.onBlockChanged = onBlockChanged
            return it
        }
    }

    /**
     * Passed unchanged to every navigation call, repository request and analytics payload below.
     */
    private var advisorUid: Long? = null
    /**
     * Chooses the follow button label and which request a tap sends. It is set to the new state
     * once that request succeeds.
     */
    private var isFollow: Boolean? = null
    /**
     * Chooses the block button label, the request a tap sends, and the "blockstatus" value that is
     * reported.
     */
    private var isBlocked: Boolean? = null
    private var onFollowChanged: ((isFollow: Boolean) -> Unit)? = null
    private var onBlockChanged: ((isBlocked: Boolean) -> Unit)? = null

    /**
     * Layout resource for the dialog content, which holds all the option views found in
     * `initView`.
     */
    override fun getLayoutId(): Int {
        return 2131558583
    }

    /**
     * A dim amount of zero leaves the screen behind the dialog undimmed.
     */
    override fun getDimAmount(): Float {
        return 0f
    }

    // Looks up a child of the dialog's root view; null once the view is gone
    private fun <T : View> findView(id: Int): T? = view?.findViewById(id)

    /**
     * Each stream uses `throttleFirst(500 ms)`, so only the first tap in a half-second window
     * acts. For example, taps at 0 ms and 300 ms open one screen, while taps at 0 ms and 600 ms
     * act twice.
     */
    override fun initView(view: View) {
        //Information
        ClickObservable.clicksOf(findView<TextView>(R.id.tv_operate_information)).throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe {
                AdvisorHomePageActivity.start(context, advisorUid)
                ReportAnalytics.track(ReportEvents.homePageClick)
                dismiss()
            }
        //Follow
        findView<TextView>(R.id.tv_operate_follow)?.text = if (isFollow == true) "Unfollow" else "Follow"
        ClickObservable.clicksOf(findView<TextView>(R.id.tv_operate_follow)).throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe {
                if (isFollow == true) {
                    // The unfollow branch sends no analytics event; only the follow branch below
                    // does.
                    AdvisorRepository.requestUserRemoval(advisorUid, success = {
                        isFollow = false
                        onFollowChanged?.invoke(false)
                        findView<TextView>(R.id.tv_operate_follow)?.text = "Follow"
                    })
                } else {
                    // Logged before the request is sent, so it is recorded whether or not the
                    // follow succeeds.
                    ReportAnalytics.trackWithParams(
                        ReportEvents.followClick,
                        params = AdvisorJson.buildAdvisorUserJson(advisorUid, UserInfoHelper.getUid().toLong())
                    )
                    AdvisorRepository.requestAdvisorAction(advisorUid, success = {
                        isFollow = true
                        onFollowChanged?.invoke(true)
                        findView<TextView>(R.id.tv_operate_follow)?.text = "Unfollow"
                    })
                }
                // Runs right after the request is sent, without waiting for it. If the view is
                // gone by the time the request succeeds, `findView` returns null and the label
                // update is skipped, but the callback still runs.
                dismiss()
            }
        //Notifications
        ClickObservable.clicksOf(findView<TextView>(R.id.tv_operate_notification)).throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe {
                NotificationSettingActivity.start(context, advisorUid)
                ReportAnalytics.track(ReportEvents.notificationClick)
                dismiss()
            }
        //Block
        findView<TextView>(R.id.tv_operate_block)?.text = if (isBlocked == true) "Unblock" else "Block"
        ClickObservable.clicksOf(findView<TextView>(R.id.tv_operate_block)).throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe {
                // "blockstatus" holds the state before the tap. For example, with `isBlocked` true
                // it reports "blocked", and then the unblock request is sent.
                JSONObject().also {
                    it.put("advisorUid", advisorUid)
                    it.put("uid", UserInfoHelper.getUid())
                    it.put("blockstatus", if (isBlocked == true) "blocked" else "unblocked")
                    ReportAnalytics.trackWithParams(ReportEvents.blockStatus, params = it)
                }
                if (isBlocked == true) {
                    AdvisorRepository.requestUserStatusChange(advisorUid, success = {
                        onBlockChanged?.invoke(false)
                        findView<TextView>(R.id.tv_operate_block)?.text = "Block"
                    })
                } else {
                    // Blocking needs confirmation: the request is sent only from this dialog's
                    // confirm lambda.
                    AppUtils.showCommonDialog("Blocked messages?", "No longer receive any messages from this advisor?", false) {
                        AdvisorRepository.requestUserAction(advisorUid, success = {
                            onBlockChanged?.invoke(true)
                            findView<TextView>(R.id.tv_operate_block)?.text = "Unblock"
                        })
                    }
                    // Logged as soon as the confirmation dialog is shown, before the user answers
                    // it.
                    ReportAnalytics.trackWithParams(
                        ReportEvents.blockConfirmClick,
                        params = AdvisorJson.buildAdvisorUserJson(advisorUid, UserInfoHelper.getUid().toLong())
                    )
                }
                dismiss()
            }
        //Report
        ClickObservable.clicksOf(findView<TextView>(R.id.tv_operate_report)).throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe {

                IMDetailReportActivity.start(context, advisorUid)
                AdvisorJson.buildAdvisorUserJson(advisorUid, UserInfoHelper.getUid().toLong()).let { json ->
                    ReportAnalytics.trackWithParams(ReportEvents.reportClick, params = json)
                }
                dismiss()
            }
        // Taps on the root container `fl_dialog` only close the dialog.
        ClickObservable.clicksOf(findView<ConstraintLayout>(R.id.fl_dialog)).throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe {
                dismiss()
            }
    }

    override fun dismissDialog() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }


}
