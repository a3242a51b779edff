/*
 * Shows today's advisor data from its layout and closes when the user taps either the close icon
 * or the content holder.
 */
package com.client.tarot.android.module.tarot.dialog

import android.annotation.SuppressLint
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import app.rx.ClickObservable
import com.client.tarot.android.R
import com.jalbeza.baselibrary.base.dialog.BaseDialog
import java.util.concurrent.TimeUnit

class AdvisorTodayDataDialog:BaseDialog() {
    override fun getLayoutId(): Int = R.layout.dialog_advisor_today_data

    @SuppressLint("CheckResult")
    override fun initView(view: View) {
        // Both views feed one click stream, so taps on either share the same 500 ms throttle
        // window and dismiss once.
        ClickObservable.clicksOf(requireView().findViewById<ImageView>(R.id.iv_close)
            ,requireView().findViewById<FrameLayout>(R.id.fl_content_holder))
            .throttleFirst(500L,TimeUnit.MILLISECONDS)
            .subscribe { dismiss() }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
