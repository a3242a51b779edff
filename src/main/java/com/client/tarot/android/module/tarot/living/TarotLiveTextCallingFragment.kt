/*
 * Outgoing text-call screen: a throttled cancel button, two looping-style Lottie badges, a
 * progress bar and caller details. Views come from a per-id cache that is filled lazily and
 * cleared when the view is destroyed. Both the progress bar and the tip text read
 * RuntimeFlags.timeout, so they depend on it holding the full wait in seconds.
 */
package com.client.tarot.android.module.tarot.living

import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import app.rx.ClickObservable
import com.airbnb.lottie.LottieAnimationView
import com.client.common.utils.CommonUtils
import com.client.tarot.android.R
import com.joooonho.SelectableRoundedImageView
import com.jalbeza.baselibrary.utils.ext.dpToPxApp
import com.jalbeza.baselibrary.utils.ext.loadImage
import app.config.RuntimeFlags
import me.jessyan.autosize.utils.ScreenUtils
import java.util.concurrent.TimeUnit

class TarotLiveTextCallingFragment : TarotLiveCallingFragment() {

    private val cachedViews = mutableMapOf<Int, View?>()

    /**
     * Returns the cached view for this id, or finds it and caches it. A miss returns null and is
     * not stored, so it is retried on the next call.
     */
    fun findCachedView(id: Int): View? {
        cachedViews[id]?.let { return it }
        val found = view?.findViewById<View>(id) ?: return null
        cachedViews[id] = found
        return found
    }

    override val layoutId: Int get() {
        return R.layout.fragment_tarot_live_text_calling
    }

    /**
     * throttleFirst passes the first click and drops further clicks for 500 ms. The cast throws if
     * the cancel view is absent or is not a TextView. The Lottie views are looked up again for
     * each call, which the cache makes cheap, and they are skipped when absent.
     */
    override fun initView(rootView: View) {
        ClickObservable.clicks(findCachedView(R.id.iv_cancel_calling) as TextView)
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe {
                getCancelListener()?.invoke()
            }

        (findCachedView(R.id.ll_user_info) as LinearLayout).setPadding(
            0,
            ScreenUtils.getStatusBarHeight() + 16.dpToPxApp(),
            0,
            6.dpToPxApp()
        )
        (findCachedView(R.id.img_text_call_bottom_secure_connect) as LottieAnimationView?)?.setAnimation(
            R.raw.lottie_security_connect
        )
        (findCachedView(R.id.img_text_call_bottom_secure_connect) as LottieAnimationView?)?.playAnimation()

        (findCachedView(R.id.img_text_call_bottom_coupon) as LottieAnimationView?)?.setAnimation(
            R.raw.lottie_coupon_ticket
        )
        (findCachedView(R.id.img_text_call_bottom_coupon) as LottieAnimationView?)?.playAnimation()
    }

    /**
     * Progress grows as time runs out. With a timeout of 60 and 15 seconds left, 15/60*100 = 25,
     * so the progress is 75. At zero seconds left it is 100.
     */
    override fun updateCountdown(leftSeconds: Long) {
        findCachedView(R.id.img_text_call_bottom_time_progress)?.let {
            (it as ProgressBar).progress =
                100 - (leftSeconds.toFloat() / RuntimeFlags.timeout * 100.0f).toInt()
        }
    }

    override fun updateCallerInfo(
        nickName: String?,
        iconUrl: String?,
        userLevel: Int?,
        continueOrder: Boolean?
    ) {
        // Without both a nickname and an icon, nothing is updated; level and continueOrder are
        // ignored on this screen.
        if (nickName == null || iconUrl == null) return
        findCachedView(R.id.tv_nickname)?.let {
            (it as TextView).text = nickName.toString()
        }
        findCachedView(R.id.iv_avatar)?.let {
            (it as SelectableRoundedImageView).loadImage(
                CommonUtils.getImageUrl(iconUrl)
            )
        }
        // The tip repeats the nickname and the current timeout value in seconds.
        findCachedView(R.id.tv_text_call_bottom_tips)?.let {
            (it as TextView).text =
                "$nickName is on the way.\nYou will receive timeout compensation\nif waiting time reaches ${RuntimeFlags.timeout}s"
        }
    }

    /**
     * Clears this class's own map, which replaces the base one, so a recreated view is not served
     * old views.
     */
    override fun clearViewCache() {
        cachedViews.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
