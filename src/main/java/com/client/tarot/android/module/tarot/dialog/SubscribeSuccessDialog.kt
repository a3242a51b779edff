/*
 * Shows a subscription-success popup whose image comes from a URL handed to create(), so callers
 * build it through create() and initView reads the stored URL. The image is sized to the screen
 * width minus 56dp. Only after it finishes loading does the callback stretch the Lottie view to
 * full screen, start the success animation and reveal the Got It button. Tapping that button opens
 * CardPackageActivity with noneType and dismisses the dialog.
 */
package com.client.tarot.android.module.tarot.dialog

import android.view.View
import android.widget.ImageView
import com.airbnb.lottie.LottieAnimationView
import com.blankj.utilcode.util.ScreenUtils
import com.client.tarot.android.R
import com.client.tarot.android.module.cardpackage.CardPackageActivity
import com.client.tarot.android.module.cardpackage.CardPackageConstants.noneType
import com.jalbeza.baselibrary.base.dialog.BaseDialog
import com.jalbeza.baselibrary.utils.ext.dpToPxApp
import com.jalbeza.baselibrary.utils.ext.loadImageSized
import app.rx.clicksOf
import java.util.concurrent.TimeUnit

/**
 * 订阅VIP订阅成功通知
 */
class SubscribeSuccessDialog : BaseDialog() {

    /**
     * Assigned only in create(), before the dialog is shown, and read once in initView.
     */
    private var subscribeSuccessUrl : String? = null

    companion object {
        /**
         * apply sets the URL on the new instance, so initView sees it whenever the dialog is later
         * shown.
         */
        fun create(subscribeSuccessUrl : String?) : SubscribeSuccessDialog{
            return SubscribeSuccessDialog().apply { this.subscribeSuccessUrl = subscribeSuccessUrl }
        }
    }

    override fun getLayoutId(): Int = R.layout.dialog_subscribe_success

    override fun initView(view: View) {
        // Target width example: a 1080px screen at density 3 gives 1080 - 168 = 912px.
        this.view?.findViewById<ImageView>(R.id.iv_subscription_success)?.loadImageSized(
            subscribeSuccessUrl,
            ScreenUtils.getScreenWidth() - 56.dpToPxApp()
        ){
            // 图片加载完成后播放全屏动画并显示按钮
            this.view?.findViewById<LottieAnimationView>(R.id.view_subscription_success_anim)?.layoutParams?.width = ScreenUtils.getScreenWidth()
            // The animation view is resized to OooO0OO() by OooO0O0() before its animation is set
            // and playAnimation() is called.
            this.view?.findViewById<LottieAnimationView>(R.id.view_subscription_success_anim)?.layoutParams?.height = ScreenUtils.getScreenHeight()
            this.view?.findViewById<LottieAnimationView>(R.id.view_subscription_success_anim)?.setAnimation(R.raw.subscription_success_bg)
            this.view?.findViewById<LottieAnimationView>(R.id.view_subscription_success_anim)?.playAnimation()
            // The button is made visible only here, inside the image-loaded callback.
            this.view?.findViewById<View>(R.id.btn_subscription_success_got_it)?.visibility = View.VISIBLE
        }


        // throttleFirst keeps the first tap and drops any others within 500ms, so the activity is
        // not started twice.
        requireView().findViewById<View>(R.id.btn_subscription_success_got_it).clicksOf().throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
            CardPackageActivity.start(this.context, noneType)
            this.dismiss()
        }
    }
}
