/*
 * Shows an intro guide popup, logs its display, and on a confirm tap runs the callback passed to
 * newInstance before dismissing.
 */
package com.client.tarot.android.module.profile.dialog

import android.view.View

import app.rx.clicksOf
import com.client.tarot.android.R
import com.client.common.utils.report.ReportAnalytics
import com.client.tarot.android.utils.report.ReportEvents
import com.jalbeza.baselibrary.base.dialog.BaseDialog
import kotlinx.android.synthetic.main.dialog_profile_intro_guide.*

import java.util.concurrent.TimeUnit

class ProfileIntroGuideDialog : BaseDialog() {

    override fun getLayoutId(): Int = R.layout.dialog_profile_intro_guide

    override fun initView(view: View) {
        ReportAnalytics.trackEvent(ReportEvents.popupShow,listOf("windowtype" to "introguide"))
        // Only the first tap in any 500 ms window reaches the handler.
        dialog_profile_intro_guide_confirm_btn.clicksOf()
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe {
                // The callback runs before dismiss; it is skipped when the dialog was built
                // without newInstance.
                onConfirm?.invoke()
                dismiss()
            }
    }
    private var onConfirm : (()->Unit)? = null

    companion object {
        fun newInstance(block: () -> Unit): ProfileIntroGuideDialog =
            ProfileIntroGuideDialog().apply {
                onConfirm = block
            }
    }
}
