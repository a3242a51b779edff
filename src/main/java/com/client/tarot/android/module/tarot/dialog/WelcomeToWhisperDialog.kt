/*
 * Asks for a Whisper account name of at most 20 characters. The Go button is enabled only while
 * the name is non-empty. The text watcher writes each change into the shared accountPostBody, and
 * Go sends that same object to WhisperRepository.saveWhisperAccount. Only the success callback
 * stores the account through UserInfoHelper, reports saveAccount and dismisses, so the dialog
 * stays open otherwise. The close icon dismisses without saving.
 */
package com.client.tarot.android.module.tarot.dialog

import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.client.common.databean.WhisperSaveAccountPostBody
import com.client.common.utils.UserInfoHelper
import com.client.common.utils.report.ReportAnalytics
import com.client.tarot.android.R
import com.client.tarot.android.module.whisper.repository.WhisperRepository
import com.client.tarot.android.utils.report.ReportEvents
import com.jalbeza.baselibrary.base.dialog.BaseDialog
import app.textlimit.MaxLengthWatcher
import app.rx.clicksOf
import java.util.concurrent.TimeUnit

class WelcomeToWhisperDialog : BaseDialog() {
    
    /**
     * Holds the latest typed name; it is written by the watcher callback and read by the Go click
     * handler.
     */
    val accountPostBody = WhisperSaveAccountPostBody()

    override fun getLayoutId(): Int = R.layout.reveal_welcome_pop

    override fun initView(view: View) {
        this.view?.findViewById<EditText>(R.id.ed_dialog_welcome_to_whisper_account_name)?.let { edInput ->

            edInput.addTextChangedListener(MaxLengthWatcher(edInput, 20, requireView().findViewById<TextView>(R.id.btn_dialog_welcome_to_whisper_account_name_count), {
                accountPostBody.account = it
                // Null or empty text disables Go, so clearing the field turns the button off
                // again.
                requireView().findViewById<TextView>(R.id.btn_dialog_welcome_to_whisper_go).isEnabled = !accountPostBody.account.isNullOrEmpty()
            }))
        }
        requireView().findViewById<TextView>(R.id.btn_dialog_welcome_to_whisper_go).clicksOf().throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
            // No failure callback is passed, so dismissal happens only on success.
            WhisperRepository.saveWhisperAccount(accountPostBody, success = {
                UserInfoHelper.setAccount(accountPostBody.account)
                ReportAnalytics.reportEvent(ReportEvents.saveAccount)
                dismiss()
            })
        }
        // Closes the dialog without saving, so the typed name is discarded.
        requireView().findViewById<ImageView>(R.id.iv_dialog_welcome_to_whisper_close).clicksOf().throttleFirst(500, TimeUnit.MILLISECONDS).subscribe { dismiss() }
    }

    /**
     * This only forwards to the base implementation and adds no behaviour of its own.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }
}
