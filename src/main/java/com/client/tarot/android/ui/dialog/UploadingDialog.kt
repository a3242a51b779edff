/*
 * Shows an uploading dialog whose Lottie view plays the raw loading animation once the view is
 * built. Any exception while setting or starting the animation is swallowed, so the dialog still
 * opens without it.
 */
package com.client.tarot.android.ui.dialog

import android.view.View
import com.airbnb.lottie.LottieAnimationView
import com.client.tarot.android.R
import com.jalbeza.baselibrary.base.dialog.BaseDialog
import kotlinx.android.synthetic.main.dialog_uploading.*

class UploadingDialog : BaseDialog() {

    private val loadingAnimation: LottieAnimationView? by lazy {
        iv_loading
    }

    override fun getLayoutId(): Int = R.layout.dialog_uploading

    override fun initView(view: View) {
        context?.let {
            try {
                loadingAnimation?.setAnimation(R.raw.loading)
                loadingAnimation?.playAnimation()
            } catch (e: Exception) {
                //动画加载失败时忽略
            }
        }
    }

}
