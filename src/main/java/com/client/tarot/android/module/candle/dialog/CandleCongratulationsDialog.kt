/*
 * Presents a dialog with a candle's image and name and offers to close it or go straight to
 * lighting that candle. It reports show, close and light-now events. newInstance fills the three
 * fields, and initView later reads them for the image, the name label and the arguments to
 * CandleLightActivity.
 */
package com.client.tarot.android.module.candle.dialog

import app.rx.ClickObservable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.client.common.utils.CommonUtils
import com.client.common.utils.report.ReportAnalytics
import com.client.tarot.android.R
import com.client.tarot.android.module.candle.CandleLightActivity
import com.client.tarot.android.utils.report.ReportEvents
import com.jalbeza.baselibrary.base.dialog.BaseDialog
import com.jalbeza.baselibrary.utils.ext.dpToPxApp
import com.jalbeza.baselibrary.utils.ext.loadImageSized
import java.util.concurrent.TimeUnit

class CandleCongratulationsDialog : BaseDialog() {
    private var candleId: Long? = null
    private var image: String? = null
    private var name: String? = null


    companion object {
        /**
         * Arguments come as id, name, image, so callers must pass the name before the image; both
         * are forwarded unchanged to the light screen.
         */
        fun newInstance(candleId: Long?,name: String?, image: String?): CandleCongratulationsDialog {
            return CandleCongratulationsDialog().apply {
                this.candleId = candleId
                this.name = name
                this.image = image
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_candle_congratulations
    }

    override fun initView(view: View) {
        // 150dp converted by dpToPxApp is passed as the default height for the candle image.
        this.view?.findViewById<ImageView>(R.id.iv_candle)?.loadImageSized(
            url = CommonUtils.getImageUrl(image),
            defaultHeight = 150.dpToPxApp()
        )
        this.view?.findViewById<TextView>(R.id.tv_candle_name)?.text = name
        ClickObservable.clicks(this.view?.findViewById<ImageView>(R.id.iv_close_btn)).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
            dismiss()
            ReportAnalytics.reportEvent(ReportEvents.candleCongratulationsClose)
        }
        ClickObservable.clicks(this.view?.findViewById<TextView>(R.id.tv_light_now_btn)).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
            // The light screen is started before dismiss, while the dialog is still attached,
            // because requireContext throws IllegalStateException when the fragment has no
            // context.
            CandleLightActivity.start(context = requireContext(), candleId = candleId, image, name)
            dismiss()
            ReportAnalytics.reportEvent(ReportEvents.candleCongratulationsLightNow)
        }
        ReportAnalytics.reportEvent(ReportEvents.candleCongratulationsShow)
    }
}
