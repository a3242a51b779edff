/*
 * Shows six interaction counters for one whisper item, each with an icon, a count and a Lottie
 * animation, and lets the user toggle each one. bindInteractionData paints every kind from the
 * passed WhisperInteractionData, then subscribes to throttled clicks. A click starts an add or
 * cancel call in WhisperRepository, keyed by the kind numbers 1 to 6, and the returned Job is kept
 * in requests so that further clicks on that kind are ignored while it runs. Only the onSuccess
 * callback changes the shared data object, then redraws the icon and count from it; an add also
 * plays the animation before the icon comes back.
 */
package com.client.tarot.android.module.whisper.widget

import app.animation.DefaultAnimatorListener
import android.animation.Animator
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.airbnb.lottie.LottieAnimationView
import com.client.common.databean.WhisperInteractionData
import com.client.tarot.android.R
import com.client.tarot.android.module.whisper.repository.WhisperRepository
import app.rx.ClickObservable
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Job

class WhisperInteractionView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ConstraintLayout(context, attrs, defStyleAttr) {

    // The running add or cancel request of each interaction kind.
    private val requests = HashMap<Int, Job>()

    init {
        // Inflates into this view and attaches the result, so every findViewById below searches
        // these children. A lookup whose id is absent returns null, and the ?. calls then do
        // nothing.
        LayoutInflater.from(context).inflate(2131558940, this)
    }

    /**
     * Paints the six kinds from data and wires their clicks. contentId is passed unchanged to
     * every repository call. Each click handler captures data itself, so changes made in onSuccess
     * are seen by later clicks and by any other holder of the same object. When data is null,
     * every icon gets its not-interacted constant and every flag check is false, so a click takes
     * the add branch.
     */
    fun bindInteractionData(contentId: Long?, data: WhisperInteractionData?) {
        // A null id hides the whole layout, but everything below still runs, so state is still
        // painted and click handlers are still subscribed.
        if (contentId == null) {
            visibility = View.GONE
        }

        //  设置拥抱状态：是否已拥抱
        findViewById<ImageView>(R.id.hug_icon)?.setBackgroundResource(
            if (data?.hug == true) 2131689723 else 2131689724)
        //  设置拥抱状态：已拥抱数
        val hugNumberView = findViewById<TextView>(R.id.hug_number)
        // The hug flag decides the count color here; a count of 3 with hug true is drawn in the
        // darker gray.
        bindCounter(hugNumberView, data?.hugNum, data?.hug)

        //  设置拥抱点击反馈
        ClickObservable.clicksOf(findViewById<ImageView>(R.id.hug_icon), hugNumberView,
            findViewById<LottieAnimationView>(R.id.hug_icon_anim))
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe {
                // Two filters stop repeat requests. throttleFirst above lets through only the
                // first click in each 500 ms window, and this check drops clicks while hug's Job
                // under key 1 is active. A missing entry passes, and so does a completed or
                // cancelled Job, because isActive is true only while the Job is still running.
                if (requests[1]?.isActive == true) return@subscribe
                // The flag is read from data when the click arrives, not when the view was bound.
                // Because onSuccess flips it, the next accepted click takes the other branch.
                // Until onSuccess runs, the flag and the count stay as they were, and a click
                // while this kind's request is still running is dropped.
                if (data?.hug == true) {
                    // The new Job replaces any earlier one under key 1, so the guard above always
                    // checks the latest hug request.
                    requests[1] = WhisperRepository.cancelWhisperInteraction(contentId, 1, onSuccess = {
                        data?.apply {
                            hug = false
                            // Worked numbers: a count of 5 becomes 4, and a null count is treated
                            // as 1 first, so it becomes 0.
                            hugNum = (hugNum ?: 1L) - 1L
                        }

                        findViewById<LottieAnimationView>(R.id.hug_icon_anim)?.also {
                            // Hides the animation view before showing the icon, so a cancel that
                            // succeeds while an add animation is still on screen ends with the
                            // static icon visible.
                            it.visibility = View.GONE
                        }
                        findViewById<ImageView>(R.id.hug_icon)?.also {
                            it.visibility = View.VISIBLE
                            // hug was just set to false, so this picks the second constant;
                            // because it is read from data, the icon follows the stored state.
                            it.setBackgroundResource(
                                if (data?.hug == true) 2131689723 else 2131689724)
                        }
                        bindCounter(findViewById<TextView>(R.id.hug_number), data?.hugNum, data?.hug)
                    })

                } else {
                    // Add path. It runs when the flag is false or null, which includes the case
                    // where data itself is null.
                    requests[1] = WhisperRepository.addWhisperInteraction(contentId, 1, onSuccess = {
                        data?.apply {
                            hug = true
                            // Worked numbers: a null count is treated as 0, so the first hug shows
                            // 1, and a count of 5 becomes 6.
                            hugNum = (hugNum ?: 0L) + 1L
                        }

                        findViewById<ImageView>(R.id.hug_icon)?.also {
                            // The static icon gives way to the animation view for as long as the
                            // animation plays.
                            it.visibility = View.GONE
                        }
                        findViewById<LottieAnimationView>(R.id.hug_icon_anim)?.also {
                            it.visibility = View.VISIBLE
                            it.playAnimation()
                            // Brings the static icon back when the animation ends. The background
                            // is chosen from data at that moment, so a cancel that succeeded
                            // during playback is already reflected.
                            it.addAnimatorListener(object : DefaultAnimatorListener() {
                                override fun onAnimationEnd(animation: Animator) {
                                    // Each listener removes itself after one run. Without this,
                                    // every earlier add would leave a listener behind that fires
                                    // again at the end of later plays on the same view.
                                    findViewById<LottieAnimationView>(R.id.hug_icon_anim)?.removeAnimatorListener(this)
                                    findViewById<LottieAnimationView>(R.id.hug_icon_anim)?.also {
                                        it.visibility = View.GONE
                                    }
                                    findViewById<ImageView>(R.id.hug_icon)?.also {
                                        it.visibility = View.VISIBLE
                                        it.setBackgroundResource(
                                            if (data?.hug == true) 2131689723 else 2131689724)
                                    }
                                }
                            })
                        }
                        bindCounter(findViewById<TextView>(R.id.hug_number), data?.hugNum, data?.hug)
                    })
                }
            }

        //  设置鼓掌状态：是否已互动
        findViewById<ImageView>(R.id.clap_icon)?.setBackgroundResource(
            if (data?.clap == true) 2131689661 else 2131689662)
        //  设置鼓掌状态：互动数
        val clapNumberView = findViewById<TextView>(R.id.clap_number)
        // Clap uses key 2 and its own two constants; its add and cancel flows follow the hug ones
        // step for step.
        bindCounter(clapNumberView, data?.clapNum, data?.clap)
        //  设置鼓掌点击反馈
        ClickObservable.clicksOf(findViewById<ImageView>(R.id.clap_icon), clapNumberView,
            findViewById<LottieAnimationView>(R.id.clap_icon_anim))
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe {
                // Each kind has its own key, so a running clap request blocks only clap clicks,
                // and requests for other kinds can run at the same time.
                if (requests[2]?.isActive == true) return@subscribe
                if (data?.clap == true) {
                    requests[2] = WhisperRepository.cancelWhisperInteraction(contentId, 2, onSuccess = {
                        data?.apply {
                            clap = false
                            // Worked numbers: a clapNum of 3 becomes 2, and a null count becomes
                            // 0.
                            clapNum = (clapNum ?: 1L) - 1L
                        }

                        findViewById<LottieAnimationView>(R.id.clap_icon_anim)?.also {
                            it.visibility = View.GONE
                        }
                        findViewById<ImageView>(R.id.clap_icon)?.also {
                            it.visibility = View.VISIBLE
                            it.setBackgroundResource(
                                if (data?.clap == true) 2131689661 else 2131689662)
                        }
                        bindCounter(findViewById<TextView>(R.id.clap_number), data?.clapNum, data?.clap)
                    })

                } else {
                    requests[2] = WhisperRepository.addWhisperInteraction(contentId, 2, onSuccess = {
                        data?.apply {
                            clap = true
                            // Worked numbers: a null clapNum becomes 1 and 7 becomes 8. Because
                            // clap is now true, bindCounter draws the count in the darker gray.
                            clapNum = (clapNum ?: 0L) + 1L
                        }

                        findViewById<ImageView>(R.id.clap_icon)?.also {
                            it.visibility = View.GONE
                        }
                        findViewById<LottieAnimationView>(R.id.clap_icon_anim)?.also {
                            it.visibility = View.VISIBLE
                            it.playAnimation()
                            it.addAnimatorListener(object : DefaultAnimatorListener() {
                                override fun onAnimationEnd(animation: Animator) {
                                    // The clap views are looked up again by id when the animation
                                    // ends, not taken from the enclosing it.
                                    findViewById<LottieAnimationView>(R.id.clap_icon_anim)?.removeAnimatorListener(this)
                                    findViewById<LottieAnimationView>(R.id.clap_icon_anim)?.also {
                                        it.visibility = View.GONE
                                    }
                                    findViewById<ImageView>(R.id.clap_icon)?.also {
                                        it.visibility = View.VISIBLE
                                        it.setBackgroundResource(
                                            if (data?.clap == true) 2131689661 else 2131689662)
                                    }
                                }
                            })
                        }
                        bindCounter(findViewById<TextView>(R.id.clap_number), data?.clapNum, data?.clap)
                    })
                }
            }

        //  设置祝贺状态：是否已互动
        findViewById<ImageView>(R.id.celebrate_icon)?.setBackgroundResource(
            if (data?.celebrate == true) 2131689642 else 2131689643)
        //  设置祝贺状态：互动数
        val celebrateNumberView = findViewById<TextView>(R.id.celebrate_number)
        // Celebrate uses key 3 and its own two constants, with the same add and cancel flow as
        // hug.
        bindCounter(celebrateNumberView, data?.celebrateNum, data?.celebrate)
        //  设置祝贺点击反馈
        ClickObservable.clicksOf(findViewById<ImageView>(R.id.celebrate_icon), celebrateNumberView,
            findViewById<LottieAnimationView>(R.id.celebrate_icon_anim))
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe {
                // Only a running request stored under key 3 blocks celebrate clicks.
                if (requests[3]?.isActive == true) return@subscribe
                if (data?.celebrate == true) {
                    requests[3] = WhisperRepository.cancelWhisperInteraction(contentId, 3, onSuccess = {
                        data?.apply {
                            celebrate = false
                            // Worked numbers: a celebrateNum of 2 becomes 1, and a null count
                            // becomes 0.
                            celebrateNum = (celebrateNum ?: 1L) - 1L
                        }

                        findViewById<LottieAnimationView>(R.id.celebrate_icon_anim)?.also {
                            it.visibility = View.GONE
                        }
                        findViewById<ImageView>(R.id.celebrate_icon)?.also {
                            it.visibility = View.VISIBLE
                            it.setBackgroundResource(
                                if (data?.celebrate == true) 2131689642 else 2131689643)
                        }
                        bindCounter(findViewById<TextView>(R.id.celebrate_number), data?.celebrateNum, data?.celebrate)
                    })

                } else {
                    requests[3] = WhisperRepository.addWhisperInteraction(contentId, 3, onSuccess = {
                        data?.apply {
                            celebrate = true
                            // Worked numbers: a null celebrateNum becomes 1, and 4 becomes 5.
                            celebrateNum = (celebrateNum ?: 0L) + 1L
                        }

                        findViewById<ImageView>(R.id.celebrate_icon)?.also {
                            it.visibility = View.GONE
                        }
                        findViewById<LottieAnimationView>(R.id.celebrate_icon_anim)?.also {
                            it.visibility = View.VISIBLE
                            it.playAnimation()
                            it.addAnimatorListener(object : DefaultAnimatorListener() {
                                override fun onAnimationEnd(animation: Animator) {
                                    // Same self-removal as for hug, so one add leaves no listener
                                    // behind on celebrate_icon_anim.
                                    findViewById<LottieAnimationView>(R.id.celebrate_icon_anim)?.removeAnimatorListener(this)
                                    findViewById<LottieAnimationView>(R.id.celebrate_icon_anim)?.also {
                                        it.visibility = View.GONE
                                    }
                                    findViewById<ImageView>(R.id.celebrate_icon)?.also {
                                        it.visibility = View.VISIBLE
                                        it.setBackgroundResource(
                                            if (data?.celebrate == true) 2131689642 else 2131689643)
                                    }
                                }
                            })
                        }
                        bindCounter(findViewById<TextView>(R.id.celebrate_number), data?.celebrateNum, data?.celebrate)
                    })
                }
            }

        //  设置被碰状态：是否已互动
        findViewById<ImageView>(R.id.touch_icon)?.setBackgroundResource(
            if (data?.touch == true) 2131689885 else 2131689886)
        //  设置被碰状态：互动数
        val touchNumberView = findViewById<TextView>(R.id.touch_number)
        // Touch uses key 4 and its own two constants, with the same add and cancel flow as hug.
        bindCounter(touchNumberView, data?.touchNum, data?.touch)
        //  设置被碰点击反馈
        ClickObservable.clicksOf(findViewById<ImageView>(R.id.touch_icon), touchNumberView,
            findViewById<LottieAnimationView>(R.id.touch_icon_anim))
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe {
                // Only a running request stored under key 4 blocks touch clicks.
                if (requests[4]?.isActive == true) return@subscribe
                if (data?.touch == true) {
                    requests[4] = WhisperRepository.cancelWhisperInteraction(contentId, 4, onSuccess = {
                        data?.apply {
                            touch = false
                            // Worked numbers: a touchNum of 6 becomes 5, and a null count becomes
                            // 0.
                            touchNum = (touchNum ?: 1L) - 1L
                        }

                        findViewById<LottieAnimationView>(R.id.touch_icon_anim)?.also {
                            it.visibility = View.GONE
                        }
                        findViewById<ImageView>(R.id.touch_icon)?.also {
                            it.visibility = View.VISIBLE
                            it.setBackgroundResource(
                                if (data?.touch == true) 2131689885 else 2131689886)
                        }
                        bindCounter(findViewById<TextView>(R.id.touch_number), data?.touchNum, data?.touch)
                    })

                } else {
                    requests[4] = WhisperRepository.addWhisperInteraction(contentId, 4, onSuccess = {
                        data?.apply {
                            touch = true
                            // Worked numbers: a null touchNum becomes 1, and 9 becomes 10.
                            touchNum = (touchNum ?: 0L) + 1L
                        }

                        findViewById<ImageView>(R.id.touch_icon)?.also {
                            it.visibility = View.GONE
                        }
                        findViewById<LottieAnimationView>(R.id.touch_icon_anim)?.also {
                            it.visibility = View.VISIBLE
                            it.playAnimation()
                            it.addAnimatorListener(object : DefaultAnimatorListener() {
                                override fun onAnimationEnd(animation: Animator) {
                                    findViewById<LottieAnimationView>(R.id.touch_icon_anim)?.removeAnimatorListener(this)
                                    findViewById<LottieAnimationView>(R.id.touch_icon_anim)?.also {
                                        it.visibility = View.GONE
                                    }
                                    findViewById<ImageView>(R.id.touch_icon)?.also {
                                        it.visibility = View.VISIBLE
                                        it.setBackgroundResource(
                                            if (data?.touch == true) 2131689885 else 2131689886)
                                    }
                                }
                            })
                        }
                        bindCounter(findViewById<TextView>(R.id.touch_number), data?.touchNum, data?.touch)
                    })
                }
            }

        //  设置碰撞状态：是否已互动
        findViewById<ImageView>(R.id.soul_icon)?.setBackgroundResource(
            if (data?.soul == true) 2131689853 else 2131689854)
        //  设置碰撞状态：互动数
        val soulNumberView = findViewById<TextView>(R.id.soul_number)
        // Soul uses key 5 and its own two constants, with the same add and cancel flow as hug.
        bindCounter(soulNumberView, data?.soulNum, data?.soul)
        //  设置碰撞点击反馈
        ClickObservable.clicksOf(findViewById<ImageView>(R.id.soul_icon), soulNumberView,
            findViewById<LottieAnimationView>(R.id.soul_icon_anim))
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe {
                // Only a running request stored under key 5 blocks soul clicks.
                if (requests[5]?.isActive == true) return@subscribe
                if (data?.soul == true) {
                    requests[5] = WhisperRepository.cancelWhisperInteraction(contentId, 5, onSuccess = {
                        data?.apply {
                            soul = false
                            // Worked numbers: a soulNum of 1 becomes 0, and a null count also
                            // becomes 0.
                            soulNum = (soulNum ?: 1L) - 1L
                        }

                        findViewById<LottieAnimationView>(R.id.soul_icon_anim)?.also {
                            it.visibility = View.GONE
                        }
                        findViewById<ImageView>(R.id.soul_icon)?.also {
                            it.visibility = View.VISIBLE
                            it.setBackgroundResource(
                                if (data?.soul == true) 2131689853 else 2131689854)
                        }
                        bindCounter(findViewById<TextView>(R.id.soul_number), data?.soulNum, data?.soul)
                    })

                } else {
                    requests[5] = WhisperRepository.addWhisperInteraction(contentId, 5, onSuccess = {
                        data?.apply {
                            soul = true
                            // Worked numbers: a null soulNum becomes 1, and 2 becomes 3.
                            soulNum = (soulNum ?: 0L) + 1L
                        }

                        findViewById<ImageView>(R.id.soul_icon)?.also {
                            it.visibility = View.GONE
                        }
                        findViewById<LottieAnimationView>(R.id.soul_icon_anim)?.also {
                            it.visibility = View.VISIBLE
                            it.playAnimation()
                            it.addAnimatorListener(object : DefaultAnimatorListener() {
                                override fun onAnimationEnd(animation: Animator) {
                                    // The listener removes itself first, so the work below runs
                                    // once per add on soul_icon_anim.
                                    findViewById<LottieAnimationView>(R.id.soul_icon_anim)?.removeAnimatorListener(this)
                                    findViewById<LottieAnimationView>(R.id.soul_icon_anim)?.also {
                                        it.visibility = View.GONE
                                    }
                                    findViewById<ImageView>(R.id.soul_icon)?.also {
                                        it.visibility = View.VISIBLE
                                        it.setBackgroundResource(
                                            if (data?.soul == true) 2131689853 else 2131689854)
                                    }
                                }
                            })
                        }
                        bindCounter(findViewById<TextView>(R.id.soul_number), data?.soulNum, data?.soul)
                    })
                }
            }

        //  设置惊喜状态：是否已互动
        findViewById<ImageView>(R.id.surprise_icon)?.setBackgroundResource(
            if (data?.surprise == true) 2131689866 else 2131689867)
        //  设置惊喜状态：互动数
        val surpriseNumberView = findViewById<TextView>(R.id.surprise_number)
        // Surprise uses key 6 and its own two constants, with the same add and cancel flow as hug.
        bindCounter(surpriseNumberView, data?.surpriseNum, data?.surprise)
        //  设置惊喜点击反馈
        ClickObservable.clicksOf(findViewById<ImageView>(R.id.surprise_icon), surpriseNumberView,
            findViewById<LottieAnimationView>(R.id.surprise_icon_anim))
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe {
                // Only a running request stored under key 6 blocks surprise clicks.
                if (requests[6]?.isActive == true) return@subscribe
                if (data?.surprise == true) {
                    requests[6] = WhisperRepository.cancelWhisperInteraction(contentId, 6, onSuccess = {
                        data?.apply {
                            surprise = false
                            // Worked numbers: a surpriseNum of 10 becomes 9, and a null count
                            // becomes 0.
                            surpriseNum = (surpriseNum ?: 1L) - 1L
                        }

                        findViewById<LottieAnimationView>(R.id.surprise_icon_anim)?.also {
                            it.visibility = View.GONE
                        }
                        findViewById<ImageView>(R.id.surprise_icon)?.also {
                            it.visibility = View.VISIBLE
                            it.setBackgroundResource(
                                if (data?.surprise == true) 2131689866 else 2131689867)
                        }
                        bindCounter(findViewById<TextView>(R.id.surprise_number), data?.surpriseNum, data?.surprise)
                    })

                } else {
                    requests[6] = WhisperRepository.addWhisperInteraction(contentId, 6, onSuccess = {
                        data?.apply {
                            surprise = true
                            // Worked numbers: a null surpriseNum becomes 1, and 10 becomes 11.
                            surpriseNum = (surpriseNum ?: 0L) + 1L
                        }

                        findViewById<ImageView>(R.id.surprise_icon)?.also {
                            it.visibility = View.GONE
                        }
                        findViewById<LottieAnimationView>(R.id.surprise_icon_anim)?.also {
                            it.visibility = View.VISIBLE
                            it.playAnimation()
                            it.addAnimatorListener(object : DefaultAnimatorListener() {
                                override fun onAnimationEnd(animation: Animator) {
                                    // Same self-removal as the other kinds, so listeners do not
                                    // pile up on surprise_icon_anim across repeated adds.
                                    findViewById<LottieAnimationView>(R.id.surprise_icon_anim)?.removeAnimatorListener(this)
                                    findViewById<LottieAnimationView>(R.id.surprise_icon_anim)?.also {
                                        it.visibility = View.GONE
                                    }
                                    findViewById<ImageView>(R.id.surprise_icon)?.also {
                                        it.visibility = View.VISIBLE
                                        it.setBackgroundResource(
                                            if (data?.surprise == true) 2131689866 else 2131689867)
                                    }
                                }
                            })
                        }
                        bindCounter(findViewById<TextView>(R.id.surprise_number), data?.surpriseNum, data?.surprise)
                    })
                }
            }
    }

    /**
     * Shared by the first paint and every onSuccess. It writes num as text and picks the color
     * from inter. Only true selects #333333, while false and null both select #999999. A null
     * textView makes the call do nothing.
     */
    private fun bindCounter(textView: TextView?, num: Long?, inter: Boolean?) {
        textView?.also {
            it.text = num.toString()
            // parseColor only ever gets these two fixed six-digit hex strings, so it never meets a
            // string it cannot parse.
            it.setTextColor(Color.parseColor(if (inter == true) "#333333" else "#999999"))
        }
    }
}
