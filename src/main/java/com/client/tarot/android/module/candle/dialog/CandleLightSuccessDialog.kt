/*
 * Shows a success dialog after a candle wish is made, with a title built from the wish name and
 * the hours until the blessing. create() stores those values and a callback in fields, and
 * initView reads them to fill the title and wire two throttled buttons. Both buttons dismiss the
 * dialog, run the callback and report an event. The "get more" button also opens the candle store.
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

/**
 * 蜡烛点燃成功对话框
 */
class CandleLightSuccessDialog : BaseDialog() {

    companion object {
        fun create(
            burning: Int?,
            name: String?,
            block: () -> Unit
        ): CandleLightSuccessDialog {
            // Fields are set after construction, so they hold values only when the dialog is built
            // through create().
            val dialog = CandleLightSuccessDialog()
            dialog.hoursUntilBlessing = burning
            dialog.wishName = name
            dialog.onDismiss = block
            return dialog
        }
    }

    /**
     * If this is null, the string template prints the literal "null", giving "[null] hr" in the
     * title.
     */
    private var hoursUntilBlessing: Int? = null
    private var wishName: String? = null
    private var onDismiss: (() -> Unit)? = null

    override fun getLayoutId(): Int {
        return R.layout.dialog_candle_light_success
    }

    override fun initView(parentView: View) {
        // 设置标题文本
        val titleTextView =
            parentView.findViewById<android.widget.TextView>(R.id.tv_candle_light_success_title)
        // The square brackets are literal text. For example, the name "Love" with 24 hours
        // produces "... [Love] will be passed ... after [24] hr.". The safe call skips this if the
        // view is not found.
        titleTextView?.text =
            "Your wish has been made, [$wishName] will be passed to an advisor to expedite the fulfillment of your wish, please check the blessing for you after [$hoursUntilBlessing] hr."

        // 关闭按钮
        ClickObservable.clicks(parentView.findViewById<ImageView>(R.id.iv_close_btn))
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe(CloseClickHandler())

        // 获取更多按钮（跳转到蜡烛商店）
        ClickObservable.clicks(parentView.findViewById<TextView>(R.id.tv_get_more_btn))
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe(GetMoreClickHandler())

        // 上报弹窗显示事件
        ReportAnalytics.track(ReportEvents.successDialogShow)
    }

    // 关闭按钮点击
    private inner class CloseClickHandler : (View) -> Unit {
        override fun invoke(view: View) {
            dismiss()
            // Both buttons run the same callback, so the caller cannot tell which button was
            // tapped.
            onDismiss?.invoke()

            ReportAnalytics.track(ReportEvents.successDialogClose)
        }
    }

    // 获取更多按钮点击（跳转到蜡烛商店）
    private inner class GetMoreClickHandler : (View) -> Unit {
        override fun invoke(view: View) {
            dismiss()
            onDismiss?.invoke()

            // 跳转到蜡烛商店
            CandleStoreActivity.start(context)

            // Analytics are reported last, after both the callback and the store launch.
            ReportAnalytics.track(ReportEvents.successDialogGetMore)
        }
    }
}
