/*
 * Shows a slide-up report sheet for a chat user and sends the chosen reason to the server as
 * feedback. The launcher passes the user id as an intent extra, and initData reads it into userId.
 * Each reason button calls submitReport, which posts a feedback request in the background and
 * closes the screen when the post succeeds.
 */
package com.client.tarot.android.module.advisor

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.rx.ClickObservable
import com.client.common.databean.FeedbackRequestBody
import com.client.common.http.HttpClientHolder
import com.client.common.utils.UserInfoHelper
import com.client.tarot.android.R
import com.client.tarot.android.module.feedback.OrderType
import com.jalbeza.baselibrary.base.activity.BaseActivity
import com.jalbeza.baselibrary.utils.ext.showAppToast
import com.jalbeza.baselibrary.utils.ext.launchSafely
import java.util.concurrent.TimeUnit
import app.ui.slide.SlideBar

class IMDetailReportActivity : BaseActivity() {
    /**
     * Stays null until initData runs; there, a missing extra is read as 0.
     */
    private var userId: Long? = null

    companion object Launcher {
        @JvmStatic
        fun start(
            context: Context?,
            userId: Long?,
        ) {
            val intent = Intent(context, IMDetailReportActivity::class.java)
            intent.putExtra("userId", userId)
            context?.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_im_detail_report
    }

    override fun getTransitionMode(): Int {
        return super.getTransitionMode()
    }

    override fun initView() {
        val popupFragment = SlideBar(findViewById<View>(R.id.ll_content_holder) as LinearLayout?, findViewById<View>(R.id.view_top_transparent), this, false)
        addLifecycleCallback(popupFragment, true)
        // Each button takes only its first click in any 500 ms window, so a double tap sends one
        // report instead of two.
        ClickObservable.clicksOf(findViewById<TextView>(R.id.activity_im_report_cancel)).throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe {
            popupFragment.hideBar()
        }
        ClickObservable.clicksOf(findViewById<TextView>(R.id.activity_im_report_harassing_messages)).throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe {
            // submitReport only launches the request, so the sheet starts hiding before the server
            // replies.
            submitReport("Harassing Messages")
            popupFragment.hideBar()
        }
        ClickObservable.clicksOf(findViewById<TextView>(R.id.activity_im_report_spam_user)).throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe {
            submitReport("Spam User")
            popupFragment.hideBar()
        }
        ClickObservable.clicksOf(findViewById<TextView>(R.id.activity_im_report_other_reasons)).throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe {
            submitReport("Other Reasons")
            popupFragment.hideBar()
        }
    }

    override fun initData() {
        super.initData()
        userId = intent.getLongExtra("userId", 0L)
    }

    private fun submitReport(reason: String) {
        val email = UserInfoHelper.getEmail()
        // Feedback content is the reason and the reported user id, joined by "|"
        val data = FeedbackRequestBody("${listOf(reason, userId).filterNotNull().joinToString("|")}", email, null, 2, OrderType.type7, null)
        // On success it shows a toast and finishes the activity. On any failure it only shows the
        // failure toast, and the activity stays open. onFinally clears the loading state in both
        // cases.
        launchSafely(block = {
            val hs = HttpClientHolder.getServiceConfigOrDefault()
            hs.postFeedback(data)
            R.string.toast_feedback_success.showAppToast()
            finish()
        }, onError = {
            R.string.toast_feedback_fail.showAppToast()
        }, onFinally = {
            showLoading(false)
        })
    }
}
