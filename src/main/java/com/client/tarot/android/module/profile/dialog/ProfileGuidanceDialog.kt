/*
 * Shows a profile guidance popup that logs its display under windowtype profileguidance and closes
 * on a confirm tap; it takes no arguments and returns no result to the caller.
 */
package com.client.tarot.android.module.profile.dialog

import android.view.View

import app.rx.clicksOf
import com.client.common.utils.report.ReportAnalytics
import com.client.tarot.android.R
import com.client.tarot.android.utils.report.ReportEvents
import com.jalbeza.baselibrary.base.dialog.BaseDialog
import kotlinx.android.synthetic.main.dialog_profile_guidance.*

import java.util.concurrent.TimeUnit

class ProfileGuidanceDialog : BaseDialog() {

    override fun getLayoutId(): Int = R.layout.dialog_profile_guidance

    override fun initView(view: View) {
        ReportAnalytics.trackEvent(ReportEvents.popupShow,listOf("windowtype" to "profileguidance"))
        // Taps within 500 ms of one that passed are dropped, so dismiss runs once per burst.
        dialog_profile_guidance_confirm_btn.clicksOf()
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe {
                dismiss()
            }
    }
}
