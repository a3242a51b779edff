/*
 * Binds each banner page to one candle entry. Based on the same data it shows either a looping
 * Lottie animation or a static resized image, plus one action button with its own label and
 * destination. bindData finds the three views in item_candle_page and passes the entry to
 * updateCandleVisual and updateActionButton, which both branch first on whether deadline is
 * positive. Once the animation loads, adjustAnimationSize resizes the view to the composition's
 * proportions. Button taps open the store or the light screen from the app's current activity and
 * report which button was pressed.
 */
package com.client.tarot.android.module.candle.adapter

import app.rx.ClickObservable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import com.client.common.databean.CandleListDataBean
import com.client.common.utils.CommonUtils
import com.client.common.utils.report.ReportAnalytics
import com.client.tarot.android.CustomApp
import com.client.tarot.android.R
import com.client.tarot.android.module.candle.CandleLightActivity
import com.client.tarot.android.module.candle.CandleStoreActivity
import com.client.tarot.android.utils.report.ReportEvents
import com.jalbeza.baselibrary.utils.ext.dpToPxApp
import com.jalbeza.baselibrary.utils.ext.loadImageSized
import com.zhpan.bannerview.BaseBannerAdapter
import com.zhpan.bannerview.BaseViewHolder
import java.util.concurrent.TimeUnit

class CandleViewPagerAdapter : BaseBannerAdapter<CandleListDataBean>() {
    override fun bindData(
        holder: BaseViewHolder<CandleListDataBean>,
        data: CandleListDataBean?,
        position: Int,
        pageSize: Int
    ) {
        // The casts require item_candle_page to hold these ids with these view types; a mismatch
        // throws ClassCastException at bind time.
        val ivCandle = holder.findViewById(R.id.iv_candle_page_candle) as ImageView
        val viewCandleAnim = holder.findViewById(R.id.view_candle_page_candle_animation) as LottieAnimationView
        val lightOrGetBtn = holder.findViewById(R.id.iv_candle_light_or_get_btn) as TextView
        updateCandleVisual(data, ivCandle, viewCandleAnim)
        updateActionButton(data, lightOrGetBtn)
    }

    override fun getLayoutId(viewType: Int): Int {
        return R.layout.item_candle_page
    }

    private fun updateCandleVisual(data: CandleListDataBean?, ivCandle: ImageView?, viewCandleAnim: LottieAnimationView?) {
        // A null, zero or negative deadline falls to the else branch, so an entry with deadline 0
        // shows the unignited image and hides the animation view.
        if ((data?.deadline ?: 0L) > 0) {
            ivCandle?.visibility = View.GONE
            viewCandleAnim?.visibility = View.VISIBLE
            viewCandleAnim?.setAnimationFromUrl(CommonUtils.getImageUrl(data?.animation))
            // Holders are rebound as pages change, so earlier size listeners are removed before
            // one is added for this entry's composition.
            viewCandleAnim?.removeAllLottieOnCompositionLoadedListener()
            viewCandleAnim?.addLottieOnCompositionLoadedListener { composition -> adjustAnimationSize(viewCandleAnim, composition) }
            viewCandleAnim?.playAnimation()
            viewCandleAnim?.loop(true)
        } else {
            // The URL is resized with the value 600, and 300dp converted by dpToPxApp is passed as
            // the default height.
            ivCandle?.loadImageSized(
                CommonUtils.getImageUrl(CommonUtils.buildResizedImageUrl(data?.unignitedImage, 600)),
                defaultHeight = 300.dpToPxApp()
            )
            ivCandle?.visibility = View.VISIBLE
            viewCandleAnim?.visibility = View.GONE
            viewCandleAnim?.clearAnimation()
        }
    }

    // Keeps the composition's aspect ratio at a fixed height of 300dp.
    private fun adjustAnimationSize(view: LottieAnimationView?, composition: LottieComposition) {
        val w = composition.bounds.right - composition.bounds.left
        val h = composition.bounds.bottom - composition.bounds.top
        val layoutHeight = 300.dpToPxApp()
        // Width is w divided by h, times the height: bounds 200 wide and 400 tall give 0.5 times
        // the 300dp pixel value.
        val layoutWidth = w * 1F / h * 300.dpToPxApp()
        val lp = view?.layoutParams
        lp?.width = layoutWidth.toInt()
        lp?.height = layoutHeight
    }

    /**
     * Picks one of three states. A positive deadline shows Get More and opens the store. Otherwise
     * a quantity above zero shows Light Now, and a zero or null quantity shows Get Now and opens
     * the store. For example, deadline 0 and quantity 2 lead to Light Now.
     */
    private fun updateActionButton(data: CandleListDataBean?, lightOrGetBtn: TextView?) {
        val deadline = data?.deadline ?: 0L
        if (deadline > 0) {
            lightOrGetBtn?.text = "Get More"
            // throttleFirst passes the first tap and drops further taps for 500 ms, so a quick
            // double tap opens one screen.
            ClickObservable.clicks(lightOrGetBtn).throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe {
                    CandleStoreActivity.start(CustomApp.instance.currentActivity, data?.candleId)
                    ReportAnalytics.trackEvent(
                        ReportEvents.candlepageButtonClick,
                        listOf("buttonname" to "getmore")
                    )
                }
        } else {
            val quantity = data?.quantity ?: 0
            if (quantity > 0) {
                lightOrGetBtn?.text = "Light Now"
                ClickObservable.clicks(lightOrGetBtn).throttleFirst(500, TimeUnit.MILLISECONDS)
                    .subscribe {
                        // The light screen receives this entry's id, image and name, and the
                        // analytics value records which label was tapped.
                        CandleLightActivity.start(
                            CustomApp.instance.currentActivity,
                            data?.candleId,
                            data?.image,
                            data?.name
                        )
                        ReportAnalytics.trackEvent(
                            ReportEvents.candlepageButtonClick,
                            listOf("buttonname" to "lightnow")
                        )
                    }
            } else {
                lightOrGetBtn?.text = "Get Now"
                ClickObservable.clicks(lightOrGetBtn).throttleFirst(500, TimeUnit.MILLISECONDS)
                    .subscribe {
                        CandleStoreActivity.start(CustomApp.instance.currentActivity, data?.candleId)
                        ReportAnalytics.trackEvent(
                            ReportEvents.candlepageButtonClick,
                            listOf("buttonname" to "getnow")
                        )
                    }
            }
        }
    }
}
