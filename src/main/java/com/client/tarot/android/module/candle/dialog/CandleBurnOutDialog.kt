/*
 * Shows a dialog with the given blessing in quotation marks, a close button and a button that
 * opens the candle store, and reports show, close and get-more events. newInstance stores the
 * blessing in a field that initView reads when the layout is built. The text only appears when the
 * dialog is created through newInstance rather than the bare constructor.
 */
package com.client.tarot.android.module.candle.dialog

import app.rx.ClickObservable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.client.common.utils.report.ReportAnalytics
import com.client.tarot.android.R
import com.client.tarot.android.module.candle.CandleStoreActivity
import com.client.tarot.android.utils.report.ReportEvents
import com.jalbeza.baselibrary.base.dialog.BaseDialog
import java.util.concurrent.TimeUnit

class CandleBurnOutDialog : BaseDialog() {
    private var blessing: String? = null

    companion object {
        fun newInstance(blessing: String?): CandleBurnOutDialog {
            return CandleBurnOutDialog().apply { this.blessing = blessing }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_candle_burn_out
    }

    override fun initView(view: View) {
        // A null blessing is rendered by the string template as the word null inside the quotes.
        this.view?.findViewById<TextView>(R.id.tv_candle_burn_out_blessing)?.text = "“ $blessing ”"
        // Taps are throttled to the first one in each 500 ms, so a double tap dismisses and
        // reports only once.
        ClickObservable.clicks(this.view?.findViewById<ImageView>(R.id.iv_close_btn)).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
            dismiss()
            ReportAnalytics.reportEvent(ReportEvents.candleBurnOutClose)
        }
        ClickObservable.clicks(this.view?.findViewById<TextView>(R.id.tv_get_more_btn)).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
            dismiss()
            CandleStoreActivity.start(context)
            ReportAnalytics.reportEvent(ReportEvents.candleBurnOutGetMore)
        }
        ReportAnalytics.reportEvent(ReportEvents.candleBurnOutShow)
    }
}
