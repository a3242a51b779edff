/*
 * A base countdown whose only addition is a looping Lottie animation in
 * R.id.anim_count_down_timer, set up by refreshView when a countdown starts.
 */
package com.client.tarot.android.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.airbnb.lottie.LottieAnimationView
import com.client.tarot.android.R

class CountDownTimerView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : BaseCountDownTimerView(context, attrs) {

    override val layoutId: Int
        get() = R.layout.view_count_down_timer

    private val viewCache: MutableMap<Int, View> = mutableMapOf()

    override fun refreshView() {
        findCachedView(R.id.anim_count_down_timer)?.let {
            val lottieView = it as LottieAnimationView
            // Every startCountDown call reaches here, and the setup runs only when isAnimating() is
            // false.
            if (!lottieView.isAnimating()) {
                // Loads the raw animation, turns looping on and starts it; the base updateTime
                // keeps updating the time fields apart from the animation.
                findCachedView(R.id.anim_count_down_timer)?.let {
                    (it as LottieAnimationView).setAnimation(R.raw.anim_count_down_timer)
                }
                findCachedView(R.id.anim_count_down_timer)?.let {
                    (it as LottieAnimationView).loop(true)
                }
                findCachedView(R.id.anim_count_down_timer)?.let {
                    (it as LottieAnimationView).playAnimation()
                }
            }
        }
    }

    override fun findCachedView(id: Int): View? {
        // Calls from the base class dispatch here, so the hour, minute and second lookups are
        // cached in this class's map; a missing id is not cached.
        return viewCache.getOrPut(id) {
            findViewById<View>(id)?.also {
                viewCache[id] = it
            } ?: return null
        }
    }
}
