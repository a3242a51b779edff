/*
 * A floating-blessings layer: once start() is called it adds a short-lived label every two
 * seconds, each with a random text and colour, fading in, drifting up and fading out near the
 * bottom of a frame holder. A WeakHandler drives the loop: start() posts a delayed message,
 * onMessage calls showRandomMessage, and that method adds and animates one label and then posts
 * the next message. The loop runs until stop() or detaching from the window clears the pending
 * messages. Each label removes itself shortly after its animation ends, and child lookups go
 * through findCachedView, which keeps every view it finds.
 */
package com.client.tarot.android.module.candle.widget

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Message
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AlphaAnimation
import android.view.animation.AnimationSet
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.blankj.utilcode.util.ScreenUtils
import com.client.common.utils.CommonUtils
import com.client.tarot.android.R
import com.jalbeza.baselibrary.utils.ext.dpToPxApp
import app.context.AppContextHolder
import ui.debounce.WeakHandler

class CandleEnergyFloatView : ConstraintLayout, WeakHandler.MessageListener {

    /**
     * Built with this view as its listener, so each delayed message it delivers arrives in
     * onMessage.
     */
    private val handler = WeakHandler(this)
    /**
     * Text colours; each label takes one at random.
     */
    private val colors: List<Int> = listOf(
        Color.parseColor("#F2D4A6"),
        Color.parseColor("#F9BBC4"),
        Color.parseColor("#9C6B47"),
        Color.parseColor("#7A4C47")
    )
    /**
     * Pool of label texts; each label takes one uniformly at random.
     */
    private val messages: List<String> = listOf(
        "Forgive our evil",
        "Deliver us from the wicked",
        "Forgive your pain",
        "Get happy rewards",
        "Best wishes",
        "God grant you good health",
        "Have a happy day",
        "Achieve more success",
        "God bless you",
        "May God grant wishes",
        "May God be your guide",
        "May God grant you grace",
        "May God give you desire",
        "May God's grace strengthen you",
        "May God increase your wisdom",
        "God bless you",
        "Bless you forever",
        "God wish you all the best",
        "God wish you happy",
        "God wish you good health",
        "God wish you happiness",
        "God wish you a good life",
        "God Wish you prosperity"
    )

    /**
     * Every delivered message shows one label, and showRandomMessage posts the next message, which
     * keeps the chain going.
     */
    override fun onMessage(msg: Message?) {
        showRandomMessage()
    }

    constructor(ctx: Context) : this(ctx, null, 0)

    constructor(ctx: Context, attrs: AttributeSet?) : this(ctx, attrs, 0)

    constructor(ctx: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        ctx,
        attrs,
        defStyleAttr
    ) {
        initView()
    }

    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.view_candle_energy_float, this)
    }

    private fun showRandomMessage() {
        // Passing true makes the children share the set's interpolator. The label fades in over
        // the first second, fades out over seconds one to three, and drifts upward for the full
        // four seconds.
        val fadeInOut = AnimationSet(true).apply {
            val fadeIn = AlphaAnimation(0f, 1f).apply { duration = 1_000 }
            val fadeOut = AlphaAnimation(1f, 0f).apply { duration = 2_000; startOffset = 1_000 }
            // RELATIVE_TO_SELF with -8f moves the label up by eight times its own height, so a
            // label 16 px tall travels 128 px.
            val translate = TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, -8f
            ).apply { duration = 4_000 }
            addAnimation(fadeIn)
            addAnimation(fadeOut)
            addAnimation(translate)
        }

        // A new TextView is made for every message. A new label starts every 2 s while each
        // animation runs 4 s, so consecutive labels are on screen together.
        val textView = TextView(context).apply {
            messages.random()
            text = messages.random()
            setTextColor(colors.random())
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
            typeface = Typeface.createFromAsset(
                AppContextHolder.context.assets,
                "font/poppins_medium.ttf",
            )
            includeFontPadding = false
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).also {
                // A result of 0 anchors the label bottom-left; any other value anchors it
                // bottom-right.
                val direction = CommonUtils.randomInt(0, 2)
                val bias = 0.25
                // Caps the side margin at a quarter of the screen width, so on a 1080 px screen
                // the margin falls between 16 dp and 270 px.
                val maxWidth = (ScreenUtils.getScreenWidth() * bias).toInt()
                val d = 16.dpToPxApp()
                it.gravity = if (direction == 0) Gravity.BOTTOM or Gravity.LEFT else Gravity.BOTTOM or Gravity.RIGHT
                if (direction == 0) {
                    // The margin is measured from the anchored edge, so it only applies on the
                    // side chosen by gravity.
                    it.leftMargin = CommonUtils.randomInt(d, maxWidth)
                } else {
                    it.rightMargin = CommonUtils.randomInt(d, maxWidth)
                }
                // Every label starts 240 dp above the holder's bottom edge and then floats up from
                // there.
                it.bottomMargin = 240.dpToPxApp()
            }
            // If the layout has no fl_content_holder, the label is never attached and the
            // animation has nothing visible to play on.
            findCachedView<FrameLayout>(R.id.fl_content_holder)?.addView(this)
        }
        fadeInOut.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {  }
            // GONE hides the label at once. Removal is posted 100 ms later on the holder instead
            // of being done inside this callback.
            override fun onAnimationEnd(animation: Animation?) {
                textView.visibility = GONE
                findCachedView<FrameLayout>(R.id.fl_content_holder)?.postDelayed({
                    findCachedView<FrameLayout>(R.id.fl_content_holder)!!.removeView(textView)
                }, 100)
            }
            override fun onAnimationRepeat(animation: Animation?) {  }
        })
        textView.startAnimation(fadeInOut)

        // Scheduling after the label is added places the next label about 2 s after this one.
        scheduleNextMessage()
    }

    private fun scheduleNextMessage() {
        handler.postDelayedToStoredListener(2_000)
    }

    /**
     * The first label appears 2 s after this call. Each call posts one more delayed message.
     */
    fun start() {
        scheduleNextMessage()
    }

    /**
     * A null token removes every pending message, which ends the chain. Labels already animating
     * still finish and remove themselves.
     */
    fun stop() {
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Stops the loop so no further labels are added to a view that has left the window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stop()
    }

    /**
     * Maps view ids to views that were found. Only successful lookups are stored, so a missing id
     * runs findViewById again on every call.
     */
    private val viewCache = mutableMapOf<Int, View>()

    // Finds a child view by id and keeps it for later lookups.
    @Suppress("UNCHECKED_CAST")
    fun <T : View> findCachedView(@IdRes id: Int): T? {
        // The cast is unchecked. Asking for the wrong T fails with a ClassCastException where the
        // result is used, not here.
        return (viewCache[id] ?: findViewById<View>(id)?.also { viewCache[id] = it }) as T?
    }

}
