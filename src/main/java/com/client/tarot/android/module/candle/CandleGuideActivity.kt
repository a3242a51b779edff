/*
 * Shows a full-screen candle guide overlay and plays one of three steps, chosen by the "step"
 * extra. start() launches the screen only when the main screen has a candle tab, and it packs the
 * candle id, image, name and step into the intent; initData reads them back, and initView then
 * uses guideStep to pick a step method. Each step fades the background image in to targetAlpha,
 * fades in that step's container, and then handles background taps through click streams throttled
 * to 500 ms. Step 1 hands off to CandleLightActivity. Step 2 shows the scroll animation and moves
 * on to step 3. Step 3 fades everything out, posts CandleGuideStep3FinishEvent on the default
 * EventBus and closes.
 */
package com.client.tarot.android.module.candle

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import androidx.constraintlayout.widget.ConstraintLayout
import app.animation.DefaultAnimatorListener
import org.greenrobot.eventbus.EventBus
import com.blankj.utilcode.util.ScreenUtils
import com.client.common.utils.report.ReportAnalytics
import com.client.tarot.android.R
import com.client.tarot.android.databean.event.CandleGuideStep3FinishEvent
import com.client.tarot.android.module.main.MainActivity
import com.client.tarot.android.utils.report.ReportEvents
import com.gyf.immersionbar.ImmersionBar
import com.jalbeza.baselibrary.base.activity.BaseActivity
import com.jalbeza.baselibrary.utils.ext.dpToPxApp
import kotlinx.android.synthetic.main.activity_candle_guide_step.*
import app.rx.ClickObservable
import java.util.concurrent.TimeUnit

class CandleGuideActivity : BaseActivity() {
    /**
     * Every fade in this screen uses this value as its top opacity: the background animators and
     * the AlphaAnimation fades on the step containers alike.
     */
    private val targetAlpha = 0.78f
    /**
     * Fade timings for the step containers; hideStep and startScrollStep also rely on
     * fadeOutDuration to time the switch from step 2 to step 3.
     */
    private val fadeInDuration = 200L
    private val fadeOutDuration = 200L

    /**
     * Fade timings for the dimmed background image.
     */
    private val alphaInDuration = 300L
    private val alphaOutDuration = 300L

    /**
     * Stays null until setupAnimators runs.
     */
    private var alphaFadeInAnimator: ObjectAnimator? = null
    var alphaFadeOutAnimator: ObjectAnimator? = null
        private set

    /**
     * Stays null until initData runs; a null or any value other than 1 to 3 matches no branch in
     * initView, so no step is shown.
     */
    private var guideStep: Int? = null
    private var candleId: Long? = null
    private var image: String? = null
    private var candleName: String? = null

    /**
     * Must run before any step method, because a null animator makes "?.isRunning == false"
     * evaluate to false, so the step would skip its fade and never show its content.
     */
    private fun setupAnimators() {
        // 淡入（0 → targetAlpha）
        alphaFadeInAnimator = ObjectAnimator.ofFloat(
            iv_guide_background,
            "alpha",
            0f,
            targetAlpha
        ).apply {
            duration = alphaInDuration
            // A factor above 1 gives a stronger ease-out, so most of the change happens early in
            // the 300 ms.
            interpolator = DecelerateInterpolator(3f)
        }

        // 淡出（targetAlpha → 0）
        alphaFadeOutAnimator = ObjectAnimator.ofFloat(
            iv_guide_background,
            "alpha",
            targetAlpha,
            0f
        ).apply {
            duration = alphaOutDuration
            interpolator = DecelerateInterpolator(3f)
        }
    }

    /**
     * 渐隐，结束后隐藏
     */
    private fun hideStep(step: View) {
        // Starts at targetAlpha rather than 1 so the fade continues from where fadeInView left the
        // view; fillAfter keeps it invisible until GONE is applied.
        val fadeOut = AlphaAnimation(targetAlpha, 0f).apply {
            duration = fadeOutDuration
            repeatCount = 0
            fillAfter = true
        }
        step.animation = fadeOut
        step.startAnimation(fadeOut)
        fadeOut.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationEnd(animation: Animation?) {
                // GONE removes the faded view from layout and touch handling, not just from sight.
                step.visibility = View.GONE
            }

            override fun onAnimationStart(animation: Animation?) {}
            override fun onAnimationRepeat(animation: Animation?) {}
        })
    }

    /**
     * 启动引导页
     */
    companion object {
        @JvmStatic
        fun start(
            context: Context?,
            candleId: Long?,
            image: String?,
            candleName: String?,
            step: Int
        ) {
            // With no candle tab, nothing is launched; initView repeats this check for screens
            // that are already open.
            if (!MainActivity.hasTab(R.id.candle)) return
            val intent = Intent(context, CandleGuideActivity::class.java).apply {
                // A missing or null candleId is read back in initData as 0.
                putExtra("candleId", candleId)
                putExtra("image", image)
                putExtra("candleName", candleName)
                putExtra("step", step)
            }
            // A null context means no activity is started.
            context?.startActivity(intent)
        }
    }

    override fun getTransitionMode(): Int {
        return noAnimMode
    }

    /**
     * 初始化沉浸式
     * Init immersion bar.
     */
    override fun initStatusBar() {
        ImmersionBar.with(this, false).apply {
            // false asks for light status bar icons, which suit the dark overlay.
            statusBarDarkFont(false, 0.2f)
            navigationBarColor(R.color.basic_black)
            init()
        }
    }

    override fun initView() {
        setupAnimators()
        // Each branch starts its own step and reports a guidetype value for the candleGuide event.
        when (guideStep) {
            1 -> {
                showStep1()
                ReportAnalytics.trackEvent(
                    ReportEvents.candleGuide,
                    listOf("guidetype" to "lightguide")
                )
            }

            2 -> {
                showStep2()
                ReportAnalytics.trackEvent(
                    ReportEvents.candleGuide,
                    listOf("guidetype" to "guideenter")
                )
            }
            3 -> {
                showStep3()
                ReportAnalytics.trackEvent(
                    ReportEvents.candleGuide,
                    listOf("guidetype" to "guidewish")
                )
            }
        }
        // Runs after the step has been set up, so the screen closes at once if the candle tab is
        // gone.
        if (!MainActivity.hasTab(R.id.candle)) {
            finish()
        }
    }

    override fun initData() {
        // Missing extras give candleId 0 and null strings.
        candleId = intent.getLongExtra("candleId", 0)
        candleName = intent.getStringExtra("candleName")
        image = intent.getStringExtra("image")
        // A missing step extra falls back to step 1.
        guideStep = intent.getIntExtra("step", 1)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_candle_guide_step
    }

    // 引导期间屏蔽返回键
    override fun onBackPressed() {}

    /**
     * 第一步
     */
    private fun showStep1() {
        // Sets the bottom margin to 52 + 205 + 24 = 281 dp, converted to pixels.
        val btnGetParams = iv_candle_light_or_get_btn?.layoutParams as ConstraintLayout.LayoutParams
        btnGetParams.bottomMargin = 52.dpToPxApp() + 205.dpToPxApp() + 24.dpToPxApp()
        // The listener shows cl_guide_step1 only after the background fade-in has finished.
        if (alphaFadeInAnimator?.isRunning == false) {
            alphaFadeInAnimator?.start()
            alphaFadeInAnimator?.addListener(object : DefaultAnimatorListener() {
                override fun onAnimationEnd(
                    animation: Animator,
                    isReverse: Boolean
                ) {
                    fadeInView(cl_guide_step1)
                }
            })
        }
        //背景点击不处理
        ClickObservable.clicksOf(iv_guide_background)
            .throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
            }
        //点亮按钮点击
        ClickObservable
            .clicksOf(iv_candle_light_or_get_btn)
            .throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
                // Passes the same candle data on to the light screen, then finishes so the guide
                // does not stay underneath it.
                CandleLightActivity.start(this, candleId, image, candleName)
                finish()
            }
    }

    private fun showStep2() {
        if (alphaFadeInAnimator?.isRunning == false) {
            alphaFadeInAnimator?.start()
            alphaFadeInAnimator?.addListener(object : DefaultAnimatorListener() {
                override fun onAnimationEnd(
                    animation: Animator,
                    isReverse: Boolean
                ) {
                    // Only after step 2's content starts fading in does a background tap lead to
                    // startScrollStep.
                    fadeInView(cl_guide_step2)
                    ReportAnalytics.trackEvent(
                        ReportEvents.candleGuide,
                        listOf("guidetype" to "guidewish")
                    )
                    //背景点击
                    ClickObservable.clicksOf(iv_guide_background)
                        .throttleFirst(500, TimeUnit.MILLISECONDS)
                        .subscribe {
                            startScrollStep()
                        }
                }
            })
        }
        // This subscription does nothing, so taps on the background are consumed while the fade-in
        // is still running.
        ClickObservable.clicksOf(iv_guide_background)
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe {
            }
    }

    private fun startScrollStep() {
        // Fits the scroll animation to the screen width minus 32 dp; for example, a 1080 px screen
        // at density 3 gives 1080 - 96 = 984 px wide and (984 × 1.7857143).toInt() = 1757 px tall.
        val width: Int = ScreenUtils.getScreenWidth() - 32.dpToPxApp()
        val height: Int = (width * 1.7857143f).toInt()
        view_candle_scroll_anim?.apply {
            layoutParams?.width = width
            layoutParams?.height = height
            visibility = View.VISIBLE
            setAnimation(R.raw.candle_scroll_guide_light)
        }
        // Step 2 fades out at the same time as the scroll animation appears.
        hideStep(cl_guide_step2)
        // The delay is 200 + 100 = 300 ms, so step 3 begins fading in after step 2 has gone; if
        // cl_guide_step2 is null, nothing is posted.
        cl_guide_step2?.postDelayed({
            fadeInStep3()
        }, fadeOutDuration + 100) // 等待 fade 动画结束
        ClickObservable.clicksOf(iv_guide_background)
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe {
            }
    }

    private fun fadeInStep3() {
        // The tap handler is attached inside the completion block, so the background only closes
        // the guide after step 3 is fully shown.
        fadeInView(cl_guide_step3) {
            ClickObservable.clicksOf(iv_guide_background)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe {
                    hideStep(cl_guide_step3)
                    // The background fade-out starts only if it is not already running, so a
                    // second tap does not restart it.
                    if (alphaFadeOutAnimator?.isRunning == false) {
                        alphaFadeOutAnimator?.start()
                        alphaFadeOutAnimator?.addListener(object : DefaultAnimatorListener() {
                            override fun onAnimationEnd(animation: Animator, isReverse: Boolean) {
                                // The event is posted before finish() so that subscribers hear the
                                // guide has ended.
                                EventBus.getDefault()
                                    .post(CandleGuideStep3FinishEvent())
                                this@CandleGuideActivity.finish()
                            }
                        })
                    }
                }
        }
    }

    /**
     * Enters step 3 directly with the same size and animation as startScrollStep, but first fades
     * the background in, because no earlier step has done so.
     */
    private fun showStep3() {
        val width: Int = ScreenUtils.getScreenWidth() - 32.dpToPxApp()
        val height: Int = (width * 1.7857143f).toInt()
        view_candle_scroll_anim?.apply {
            layoutParams?.width = width
            layoutParams?.height = height
            visibility = View.VISIBLE
            setAnimation(R.raw.candle_scroll_guide_light)
        }

        if (alphaFadeInAnimator?.isRunning == false) {
            alphaFadeInAnimator?.start()
            alphaFadeInAnimator?.addListener(object : DefaultAnimatorListener() {
                override fun onAnimationEnd(animation: Animator, isReverse: Boolean) {
                    // 淡入完成后，先显示内容
                    fadeInView(cl_guide_step3)
                    // 然后添加点击监听
                    ClickObservable.clicksOf(iv_guide_background)
                        .throttleFirst(500, TimeUnit.MILLISECONDS)
                        .subscribe {
                            // 隐藏弹窗
                            hideStep(cl_guide_step3)
                            // 隐藏背景
                            if (alphaFadeOutAnimator?.isRunning == false) {
                                alphaFadeOutAnimator?.start()
                                alphaFadeOutAnimator?.addListener(object : DefaultAnimatorListener() {
                                    override fun onAnimationEnd(animation: Animator, isReverse: Boolean) {
                                        EventBus.getDefault()
                                            .post(CandleGuideStep3FinishEvent())
                                        this@CandleGuideActivity.finish()
                                    }
                                })
                            }
                        }
                }
            })
        }

        // Consumes background taps until the fade-in completes and the real handler is attached.
        ClickObservable.clicksOf(iv_guide_background)
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe {
            }
    }

    /**
     * 渐显
     */
    private fun fadeInView(view: View, block: (() -> Unit)? = null) {
        // The view is made visible first so the animation, which starts at 0 alpha, can be drawn.
        view.visibility = View.VISIBLE
        val fadeIn = AlphaAnimation(0f, targetAlpha).apply {
            duration = fadeInDuration
            repeatCount = 0
            fillAfter = true
            setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationEnd(animation: Animation?) {
                    // block runs once, after the 200 ms fade ends.
                    block?.invoke()
                }

                override fun onAnimationStart(animation: Animation?) {}
                override fun onAnimationRepeat(animation: Animation?) {}
            })
        }
        view.animation = fadeIn
        view.startAnimation(fadeIn)
    }
}
