/*
 * Shows a dialog that asks the user to let the app draw floating windows. It scales its picture to
 * the screen width and wires two throttled buttons: close, and a button that opens the overlay
 * permission request. Every dismiss() then tells PopupManager it may show the next queued popup.
 */
package com.client.tarot.android.utils.floatwindow

import android.view.View
import com.blankj.utilcode.util.ScreenUtils
import com.client.tarot.android.R
import com.client.tarot.android.utils.PopupManager
import com.jalbeza.baselibrary.base.dialog.BaseDialog
import com.jalbeza.baselibrary.utils.ext.dpToPxApp
import kotlinx.android.synthetic.main.dialog_open_float_window.*
import app.rx.ClickObservable
import java.util.concurrent.TimeUnit

class OpenFloatWindowDialog : BaseDialog() {

    override fun getLayoutId(): Int {
        return R.layout.dialog_open_float_window
    }

    override fun initView(view: View) {
        //图片高度按248:118的比例随屏幕宽度缩放
        val bg = iv_pic
        bg?.layoutParams?.apply {
            // For example, a 1080 px wide screen at density 3 gives (1080 − 381) × 118 / 248 =
            // 332.59, truncated to 332 px.
            height = ((ScreenUtils.getScreenWidth() - 127.dpToPxApp()) * 118 / 248f).toInt()
        }

        // throttleFirst drops any further taps within 500 ms of the first, so a double tap
        // dismisses only once.
        ClickObservable.clicks(iv_close).throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe {
                dismiss()
            }

        ClickObservable.clicks(tv_btn).throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe {
                // The permission request starts before the dialog closes, and requireContext()
                // still works at this point.
                FloatWindowManager.requestOverlayPermission(requireContext())
                dismiss()
            }
    }

    override fun dismiss() {
        super.dismiss()
        // This runs after both buttons because each one dismisses through this override.
        PopupManager.showIfNotBlocked()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
