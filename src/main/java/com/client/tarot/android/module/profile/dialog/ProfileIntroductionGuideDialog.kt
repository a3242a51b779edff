/*
 * Shows the introduction guide popup, which follows the intro guide dialog but has its own layout
 * and windowtype tag; a throttled confirm tap runs the newInstance callback and then dismisses.
 */
package com.client.tarot.android.module.profile.dialog

import android.view.View

import app.rx.clicksOf
import com.client.common.utils.report.ReportAnalytics
import com.client.tarot.android.R
import com.client.tarot.android.utils.report.ReportEvents
import com.jalbeza.baselibrary.base.dialog.BaseDialog
import kotlinx.android.synthetic.main.dialog_introduction_guide.*

import java.util.concurrent.TimeUnit

class ProfileIntroductionGuideDialog : BaseDialog() {

    override fun getLayoutId(): Int = R.layout.dialog_introduction_guide

    override fun initView(view: View) {
        ReportAnalytics.trackEvent(ReportEvents.popupShow,listOf("windowtype" to "introductionguide"))
        dialog_introduction_guide_confirm_btn.clicksOf()
            .throttleFirst(500,TimeUnit.MILLISECONDS)
            .subscribe {
                onConfirm?.invoke()
                dismiss()
            }
    }

    /**
     * Null unless newInstance sets it, in which case confirm only closes the dialog.
     */
    private var onConfirm : (() -> Unit)? = null

    companion object {
        fun newInstance(block : () -> Unit) : ProfileIntroductionGuideDialog =
                    ProfileIntroductionGuideDialog().apply {
                        onConfirm = block
                    }
    }
}
