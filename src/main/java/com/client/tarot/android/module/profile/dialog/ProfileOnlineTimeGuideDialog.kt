/*
 * Shows the online-time guide popup, logs its display under windowtype onlinetimeguide, and closes
 * on a confirm tap; nothing is passed in or returned to the caller.
 */
package com.client.tarot.android.module.profile.dialog

import android.view.View

import app.rx.clicksOf
import com.client.common.utils.report.ReportAnalytics
import com.client.tarot.android.R
import com.client.tarot.android.utils.report.ReportEvents
import com.jalbeza.baselibrary.base.dialog.BaseDialog
import kotlinx.android.synthetic.main.dialog_profile_online_time_guide.*

import java.util.concurrent.TimeUnit

class ProfileOnlineTimeGuideDialog : BaseDialog() {

    override fun getLayoutId(): Int = R.layout.dialog_profile_online_time_guide

    override fun initView(view: View) {
        ReportAnalytics.trackEvent(ReportEvents.popupShow,listOf("windowtype" to "onlinetimeguide"))
        // throttleFirst keeps repeated taps within 500 ms from calling dismiss again.
        dialog_profile_online_time_guide_confirm_btn.clicksOf()
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe {
                dismiss()
            }
    }
}
