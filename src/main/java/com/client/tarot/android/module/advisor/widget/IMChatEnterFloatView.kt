/*
 * A floating entry button that opens a chat with one advisor, slides sideways out of the way and
 * back, and keeps pulsing its avatar. bindData wires a throttled click to either login or the chat
 * screen and loads the avatar. scheduleAutoFold slides the view out by 100dp, marks it busy and
 * posts a delayed message. The WeakHandler delivers that message to onMessage, which runs
 * startUnfold to slide the view back and clears busy when the slide ends. Meanwhile the avatar's
 * fade-in and fade-out animators restart each other with a pause until the view is detached.
 */
package com.client.tarot.android.module.advisor.widget

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.os.Message
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.DecelerateInterpolator
import androidx.constraintlayout.widget.ConstraintLayout
import com.client.common.databean.AdvisorHomePageData
import com.client.common.utils.CommonUtils
import com.client.common.utils.UserInfoHelper
import com.client.common.utils.report.ReportAnalytics
import com.client.tarot.android.R
import com.client.tarot.android.module.advisor.IMChatActivity
import com.client.tarot.android.utils.LoginNavigator
import com.client.tarot.android.utils.report.ReportEvents
import com.joooonho.SelectableRoundedImageView
import com.jalbeza.baselibrary.utils.ext.dpToPxApp
import com.jalbeza.baselibrary.utils.ext.loadImage
import java.util.concurrent.TimeUnit
import app.rx.ClickObservable
import ui.debounce.WeakHandler

/**
 * IM聊天入口
 */
class IMChatEnterFloatView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), WeakHandler.MessageListener {

    var foldAnim: ObjectAnimator? = null;
    var unfoldAnim: ObjectAnimator? = null
    var fadeInAnim: ObjectAnimator? = null
    var fadeOutAnim: ObjectAnimator? = null

    /**
     * Set by scheduleAutoFold and cleared only when the unfold ends. While it is set, later calls
     * skip the fold but still push the unfold back.
     */
    private var busy = false

    private val viewCache = mutableMapOf<Int, View>()

    init {
        LayoutInflater.from(context).inflate(2131558651, this)
        initAnimators()
        // The avatar pulse starts while the view is being built, before any data is bound.
        startFadeAnimations()
    }

    /**
     * Property initialisers and init blocks run in the order they are written, so this handler
     * does not exist yet inside init and must not be used there.
     */
    private val handler = WeakHandler(this)

    private fun startUnfold() {
        //设置起点
        this@IMChatEnterFloatView.translationX = 100.dpToPxApp().toFloat()
        // Listeners from earlier runs are cleared, so exactly one listener resets busy.
        unfoldAnim?.removeAllListeners()
        unfoldAnim?.start()
        unfoldAnim?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationEnd(p0: Animator) {
                this@IMChatEnterFloatView.busy = false
            }

            override fun onAnimationCancel(p0: Animator) = Unit

            override fun onAnimationRepeat(p0: Animator) = Unit

            override fun onAnimationStart(p0: Animator) = Unit
        })

    }

    private fun initAnimators() {
        foldAnim = ObjectAnimator.ofFloat(this, "translationX", 100.dpToPxApp().toFloat()).apply {
            duration = 300L
            interpolator = DecelerateInterpolator(3f)
        }

        unfoldAnim = ObjectAnimator.ofFloat(this, "translationX", 0.dpToPxApp().toFloat()).apply {
            duration = 300L
            interpolator = DecelerateInterpolator(3f)
        }

        // Both fades change the avatar's alpha only, not the alpha of the whole view.
        val avatarView = findCachedView<SelectableRoundedImageView>(R.id.iv_im_chat_enter_avatar)

        fadeInAnim = ObjectAnimator.ofFloat(avatarView, "alpha", 0f, 1f).apply {
            duration = 160L
            interpolator = DecelerateInterpolator(3f)
        }

        fadeOutAnim = ObjectAnimator.ofFloat(avatarView, "alpha", 1f, 0f).apply {
            duration = 160L
            interpolator = DecelerateInterpolator(3f)
        }
    }

    fun scheduleAutoFold() {
        // Example: a call at 0ms starts the 300ms fold and schedules the unfold for 1000ms. A
        // second call at 400ms finds busy still set, so it skips the fold and moves the unfold to
        // 1400ms.
        foldAnim?.takeIf { !it.isRunning && !busy }?.let { anim ->
            this@IMChatEnterFloatView.translationX = 0.0f
            anim.start()
            anim.removeAllListeners()
            anim.addListener(IdleAnimatorListener())
        }
        busy = true
        // Dropping pending messages keeps only the newest one-second timer, so repeated calls keep
        // delaying the unfold.
        handler.removeCallbacksAndMessages(null)
        handler.postDelayedToStoredListener(1000)
    }

    fun bindData(data: AdvisorHomePageData?) {
        // throttleFirst lets at most one click through in each 500ms window.
        ClickObservable.clicks(this)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe {
                    // A user who is not logged in is sent to login, and the click stops there
                    // without tracking.
                    if (!UserInfoHelper.isLoggedIn()) {
                        LoginNavigator.navigateToLogin(context, false)
                        return@subscribe
                    }
                    ReportAnalytics.track(ReportEvents.avatarClick)
                    // With null data the first argument is null, while calling toString on the
                    // null uid gives the text "null".
                    IMChatActivity.start(context, data?.uid, data?.uid.toString())
                }
        findCachedView<SelectableRoundedImageView>(R.id.iv_im_chat_enter_avatar)?.let {
            it.loadImage(CommonUtils.getAvatarUrl(data?.avatar))
        }

    }

    fun startFadeAnimations() {
        // The fades start only if fadeInAnim exists and is not running. The two listeners then
        // repeat: fade in for 160ms, wait 580ms, fade out for 160ms, wait 580ms, which is about
        // 1.48s per cycle.
        if (fadeInAnim?.isRunning == false) {
            fadeInAnim?.start()
            fadeInAnim?.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {

                }

                override fun onAnimationEnd(animation: Animator) {
                    // The restart is posted through the avatar view, so it runs on that view's
                    // message queue.
                    findCachedView<SelectableRoundedImageView>(R.id.iv_im_chat_enter_avatar)?.postDelayed({
                        fadeOutAnim?.start()
                    }, 580L)
                }

                override fun onAnimationCancel(p0: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
            fadeOutAnim?.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {

                }

                override fun onAnimationEnd(animation: Animator) {
                    findCachedView<SelectableRoundedImageView>(R.id.iv_im_chat_enter_avatar)?.postDelayed({
                        fadeInAnim?.start()
                    }, 580L)
                }

                override fun onAnimationCancel(p0: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
        }
    }

    override fun onMessage(msg: Message?) {
        // Any message, whatever it contains, triggers the unfold. In this view, only
        // scheduleAutoFold posts one.
        startUnfold()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // When the view leaves the window, both avatar fades are stopped. The fold and unfold
        // animators are left as they are.
        fadeOutAnim?.cancel()
        fadeInAnim?.cancel()
    }

    /**
     * This listener does nothing. Attaching it after removeAllListeners means the end of a fold
     * changes neither busy nor the position.
     */
    internal class IdleAnimatorListener : Animator.AnimatorListener {
        override fun onAnimationStart(p0: Animator) = Unit

        override fun onAnimationEnd(p0: Animator) = Unit

        override fun onAnimationCancel(p0: Animator) = Unit

        override fun onAnimationRepeat(p0: Animator) = Unit

    }

    private fun <T : View?> findCachedView(id: Int): T? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null)
                viewCache[id] = view
        }
        return view as T
    }

}
