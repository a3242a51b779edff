/*
 * Extends the base countdown with a looping Lottie animation, started from refreshView, and with
 * an extra text of minutes and seconds. That text is refreshed on every tick through the
 * updateTime override.
 */
package com.client.tarot.android.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.client.tarot.android.R
import com.client.tarot.android.utils.DurationFormatter

class ContinueChatDialogTimerView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : BaseCountDownTimerView(context, attrs) {

    override val layoutId: Int
        get() = R.layout.view_continue_chat_timer

    private val viewCache: MutableMap<Int, View> = mutableMapOf()

    override fun refreshView() {
        findCachedView(R.id.view_continue_chat_dialog_animation)?.let {
            val lottieView = it as LottieAnimationView
            // startCountDown reaches here on every call, and this check keeps the setup from
            // running again while isAnimating() is true.
            if (!lottieView.isAnimating()) {
                // Sets the raw animation, turns looping on and starts playback; after the first
                // lookup, the repeated lookups hit the cache.
                findCachedView(R.id.view_continue_chat_dialog_animation)?.let {
                    (it as LottieAnimationView).setAnimation(R.raw.anim_continue_chat_dialog_timer)
                }
                findCachedView(R.id.view_continue_chat_dialog_animation)?.let {
                    (it as LottieAnimationView).loop(true)
                }
                findCachedView(R.id.view_continue_chat_dialog_animation)?.let {
                    (it as LottieAnimationView).playAnimation()
                }
            }
        }
    }

    override fun updateTime() {
        // The base call renders the three fields and posts the next tick before this extra text is
        // updated.
        super.updateTime()

        val timeArray = DurationFormatter.formatDuration(countDownTime)

        // Hours are left out here; the text joins entries 1 and 2 of the formatted result.
        findCachedView(R.id.tv_continue_chat_dialog_rest_time)?.let {
            (it as TextView).text = timeArray[1] + ":" + timeArray[2]
        }
    }

    override fun findCachedView(id: Int): View? {
        // The base class's calls also use this override and its own map, so every lookup in this
        // view goes through this cache.
        return viewCache.getOrPut(id) {
            findViewById<View>(id)?.also {
                viewCache[id] = it
            } ?: return null
        }
    }
}
