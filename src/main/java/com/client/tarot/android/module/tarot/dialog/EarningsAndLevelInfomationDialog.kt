/*
 * Shows a fixed earnings and level information dialog. It reports earningsLevelShow when its view
 * is built and earningsLevelClose just before it dismisses. A tap on the close icon or on the
 * content holder closes it. Taps are throttled to one per 500 ms, so a burst of taps sends a
 * single close event.
 */
package com.client.tarot.android.module.tarot.dialog

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import app.rx.ClickObservable
import com.client.common.utils.report.reportEvent
import com.client.tarot.android.R
import com.client.tarot.android.utils.report.ReportEvents
import com.jalbeza.baselibrary.base.dialog.BaseDialog
import java.util.concurrent.TimeUnit

class EarningsAndLevelInfomationDialog : BaseDialog() {
    override fun getLayoutId(): Int {
        return R.layout.dialog_earnings_and_vip_level_infomation
    }

    override fun initView(view: View) {
        reportEvent(ReportEvents.earningsLevelShow)
        ClickObservable.clicksOf(
            view.findViewById<ImageView>(R.id.iv_close),
            view.findViewById<FrameLayout>(R.id.fl_content_holder)
        )
            .throttleFirst(
                500,
                TimeUnit.MILLISECONDS
            ).subscribe {
                reportEvent(ReportEvents.earningsLevelClose)
                dismiss()
            }
    }
}
