/*
 * Shows an avatar guide popup, logs its display, and on a confirm tap runs the callback given to
 * newInstance and then dismisses itself.
 */
package com.client.tarot.android.module.profile.dialog

import android.view.View

import app.rx.clicksOf
import com.client.common.utils.report.ReportAnalytics
import com.client.tarot.android.R
import com.client.tarot.android.utils.report.ReportEvents
import com.jalbeza.baselibrary.base.dialog.BaseDialog
import kotlinx.android.synthetic.main.dialog_profile_avatar_guidance.*

import java.util.concurrent.TimeUnit

class ProfileAvatarGuidanceDialog : BaseDialog() {

    override fun getLayoutId(): Int = R.layout.dialog_profile_avatar_guidance

    override fun initView(view: View) {
        ReportAnalytics.trackEvent(ReportEvents.popupShow,listOf("windowtype" to "avatarguide"))
        // throttleFirst lets the first tap through and drops taps within the next 500 ms, so taps
        // at 0 ms and 300 ms run the callback once.
        dialog_profile_avatar_guidance_confirm_btn.clicksOf()
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe {
                onConfirm?.invoke()
                dismiss()
            }
    }

    /**
     * Stays null when the dialog is made without newInstance, and the tap then only dismisses.
     */
    private var onConfirm: (()->Unit)? = null

    companion object {
        fun newInstance(block:()->Unit) : ProfileAvatarGuidanceDialog =
            ProfileAvatarGuidanceDialog().apply {
                onConfirm = block
            }
    }
}
