/*
 * Shows a confirmation dialog when candle lighting is being cancelled, offering three buttons: the
 * close icon, "maybe later" and "save as draft". Callers supply the two callbacks through create()
 * before showing it, and initView wires each button to its own inner handler class. Every handler
 * dismisses the dialog and reports its own analytics event. Only "maybe later" runs onClose and
 * only "save as draft" runs onSave, while the close icon runs neither.
 */
package com.client.tarot.android.module.candle.dialog

import app.rx.ClickObservable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.client.common.utils.report.ReportAnalytics
import com.client.tarot.android.R
import com.client.tarot.android.utils.report.ReportEvents
import com.jalbeza.baselibrary.base.dialog.BaseDialog
import java.util.concurrent.TimeUnit

/**
 * 蜡烛祈福取消确认对话框
 */
class CandleLightCancelConfirmDialog : BaseDialog() {
    
    companion object {
        /**
         * 创建取消确认对话框实例
         */
        fun create(
            onClose: () -> Unit,
            onSave: () -> Unit
        ): CandleLightCancelConfirmDialog {
            // The callbacks are assigned straight into the private fields, so an instance built
            // without create() has both callbacks null and its buttons only dismiss and report.
            val dialog = CandleLightCancelConfirmDialog()
            dialog.onClose = onClose
            dialog.onSave = onSave
            return dialog
        }
    }
    
    /**
     * This callback is run by the "maybe later" button, not by the close icon, despite its name.
     */
    private var onClose: (() -> Unit)? = null
    private var onSave: (() -> Unit)? = null
    
    override fun getLayoutId(): Int {
        return R.layout.dialog_candle_light_cancel_confirm
    }
    
    /**
     * Each click stream uses throttleFirst(500 ms), so a double tap within half a second reaches
     * the handler once and its callback fires only once. The show event is reported every time
     * initView runs.
     */
    override fun initView(parentView: View) {
        // 关闭按钮
        ClickObservable.clicks(parentView.findViewById<ImageView>(R.id.iv_close_btn))
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe(CloseClickHandler())
        
        // 可能稍后按钮
        ClickObservable.clicks(parentView.findViewById<TextView>(R.id.tv_candle_cancel_confirm_maybe_later))
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe(MaybeLaterClickHandler())
        
        // 保存为草稿按钮
        ClickObservable.clicks(parentView.findViewById<TextView>(R.id.tv_candle_cancel_confirm_save_as_draft))
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe(SaveAsDraftClickHandler())
        
        // 上报弹窗显示事件
        ReportAnalytics.track(ReportEvents.cancelDialogShow)
    }
    
    // 关闭按钮点击
    private inner class CloseClickHandler : (View) -> Unit {
        override fun invoke(view: View) {
            // Dismisses without invoking onClose or onSave, so the caller gets no signal when the
            // user closes the dialog this way.
            dismiss()
            ReportAnalytics.track(ReportEvents.cancelDialogClose)
        }
    }
    
    // 可能稍后按钮点击
    private inner class MaybeLaterClickHandler : (View) -> Unit {
        override fun invoke(view: View) {
            dismiss()
            // The safe call makes this a no-op when onClose was never set.
            onClose?.invoke()
            ReportAnalytics.track(ReportEvents.cancelDialogMaybeLater)
        }
    }
    
    // 保存为草稿按钮点击
    private inner class SaveAsDraftClickHandler : (View) -> Unit {
        override fun invoke(view: View) {
            dismiss()
            onSave?.invoke()
            ReportAnalytics.track(ReportEvents.cancelDialogSaveAsDraft)
        }
    }
}
