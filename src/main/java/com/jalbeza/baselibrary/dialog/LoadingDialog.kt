/*
 * Shows a loading dialog with no background; initView finds the Lottie view and the progress text
 * in the inflated layout, then starts the loading animation.
 */
package com.jalbeza.baselibrary.dialog

import android.view.View
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.jalbeza.baselibrary.R
import com.jalbeza.baselibrary.base.dialog.BaseDialog

/**
 * 简单的进程中提示框
 */
open class LoadingDialog : BaseDialog() {
    private var progressView: TextView? = null

    override fun getLayoutId(): Int = R.layout.dialog_loading

    override val dialogStyle: Int get() = R.style.NoBgCommonDialog

    override fun initView(view: View) {
        val progress: LottieAnimationView? = view.findViewById<LottieAnimationView>(R.id.iv_loading)
        progressView = view.findViewById<TextView>(R.id.tv_progress)

        // The animation is set and played only while the dialog has a context, so a detached
        // dialog stays still.
        context?.let {
            progress?.setAnimation(R.raw.loading)
            progress?.playAnimation()
        }
    }
}
