/*
 * Tells the user a profile edit was refused, shows the wait in days with that number colored, and
 * offers two buttons: one closes the dialog, the other opens the feedback screen and then closes
 * it. The day count must be set through newInstance before the view is built, because initView
 * reads it for both the analytics event and the text.
 */
package com.client.tarot.android.module.profile.dialog

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.view.View

import app.rx.clicksOf
import com.client.common.utils.report.ReportAnalytics
import com.client.tarot.android.R
import com.client.tarot.android.module.feedback.FeedbackActivity
import com.client.tarot.android.utils.report.ReportEvents
import com.jalbeza.baselibrary.base.dialog.BaseDialog
import com.jalbeza.baselibrary.utils.ext.setColorForTargets
import kotlinx.android.synthetic.main.dialog_profile_fail_to_edit.*

import java.util.concurrent.TimeUnit

class ProfileFailToEditDialog : BaseDialog() {

    /**
     * Null until newInstance sets it; if it is left null, the text reads "after null days" and the
     * highlight target is the string "null".
     */
    private var days : Int? = null

    override fun getLayoutId(): Int = R.layout.dialog_profile_fail_to_edit

    override fun initView(view: View) {
        ReportAnalytics.trackEvent(ReportEvents.profileEditFail,listOf("day" to days))
        val content = SpannableStringBuilder("Fail to edit! Your profile can be modified after $days days")
        Color.parseColor("#FFD14E8A")
        // highlights the day count with a color resource
        content.setColorForTargets(listOf(days.toString()),2131099830)
        dialog_profile_fail_to_edit_title?.text = content
        dialog_profile_fail_to_edit_confirm_btn.clicksOf()
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe {
                dismiss()
            }
        // Uses the same 500 ms throttle as the confirm button, so a quick double tap starts
        // FeedbackActivity once.
        dialog_profile_fail_to_edit_contact_us.clicksOf()
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe {
                FeedbackActivity.start(context)
                dismiss()
            }
    }

    companion object{
        fun newInstance(days : Int) : ProfileFailToEditDialog =
            ProfileFailToEditDialog().apply {
                this.days = days
            }
    }
}
