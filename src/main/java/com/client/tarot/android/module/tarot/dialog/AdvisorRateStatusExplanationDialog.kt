/*
 * Shows a fixed explanation of advisor rate status from its layout; the confirm button is its only
 * way to dismiss.
 */
package com.client.tarot.android.module.tarot.dialog

import android.annotation.SuppressLint
import android.view.View
import android.widget.TextView
import app.rx.ClickObservable
import com.client.tarot.android.R
import com.jalbeza.baselibrary.base.dialog.BaseDialog
import java.util.concurrent.TimeUnit

class AdvisorRateStatusExplanationDialog: BaseDialog() {
    override fun getLayoutId(): Int = R.layout.dialog_advisor_rate_status_explanation

    @SuppressLint("CheckResult")
    override fun initView(view: View) {
        // throttleFirst passes only the first tap in each 500 ms window, so quick repeats cause
        // one dismiss.
        ClickObservable.clicksOf(requireView().findViewById<TextView>(R.id.dialog_advisor_rate_status_explanation_confirm_btn))
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe{dismiss()}
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
