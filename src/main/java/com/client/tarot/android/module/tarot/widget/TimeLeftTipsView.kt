/*
 * Shows a per-second countdown of remaining chat time. start stores the callbacks, trims a few
 * seconds off the given time and begins ticking through a WeakHandler that calls back into
 * onMessage. Each tick lowers the count, recolours the text and may fire the block or can-close
 * callback for non-advisors. Ticking is cancelled on detach and resumed on reattach once start has
 * run. A Lottie animation loops from construction, except in the layout editor.
 */
package com.client.tarot.android.module.tarot.widget

import android.content.Context
import android.graphics.Color
import android.os.Message
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.rx.ClickObservable
import app.util2.DecimalUtil
import com.airbnb.lottie.LottieAnimationView
import com.client.common.utils.TimeUtils
import com.client.common.utils.UserInfoHelper
import com.client.common.utils.report.ReportAnalytics
import com.client.tarot.android.R
import com.client.tarot.android.utils.report.ReportEvents
import org.json.JSONObject
import ui.debounce.WeakHandler
import java.util.concurrent.TimeUnit

class TimeLeftTipsView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs), WeakHandler.MessageListener {
    private val rootView =
        LayoutInflater.from(context).inflate(R.layout.layout_time_left_tips_view, this, true)

    private val animationView: LottieAnimationView? = rootView.findViewById(R.id.anim_time_left_tips)
    private val minutesView: TextView? = rootView.findViewById(R.id.tv_time_left_text)
    private val timeView: TextView? = rootView.findViewById(R.id.tv_time_left_number)
    private val tipsContainer: LinearLayout? = rootView.findViewById(R.id.ll_timerem_pop)
    private var leftSeconds: Long = 0
    private var blockListener: ((Boolean) -> Unit)? = null
    private var canCloseListener: (() -> Unit)? = null
    /**
     * The remainder within a 15-minute block, for example 1000 seconds gives 1000 % 900 = 100.
     */
    val leftTime
        get() = leftSeconds % (15 * 60)

    private val countdownHandler: WeakHandler = WeakHandler(this)

    fun addSeconds(seconds: Long) {
        leftSeconds += seconds
    }

    private fun setTextColor(leftSeconds: Long) {
        // For non-advisors, the block callback fires when the count equals exactly 60, which
        // happens once as ticks pass through that value. Above 60, canCloseListener is called on
        // every recolour.
        if (leftSeconds <= 60L) {
            minutesView?.setTextColor(Color.parseColor("#F95D5D"))
            timeView?.setTextColor(Color.parseColor("#F95D5D"))
            if (leftSeconds == 60L && !UserInfoHelper.isAdvisor()) {
                blockListener?.invoke(true)
            }
        } else {
            minutesView?.setTextColor(Color.parseColor("#FFFFFF"))
            timeView?.setTextColor(Color.parseColor("#FFFFFF"))
            if (!UserInfoHelper.isAdvisor()) {
                canCloseListener?.invoke()
            }
        }
    }

    fun start(
        leftTime: Long,
        chatType: Int?,
        block: (Boolean) -> Unit,
        canCloseBlock: () -> Unit
    ) {
        blockListener = block
        canCloseListener = canCloseBlock
        // Advisors lose 10 seconds and others lose 3; for example a leftTime of 300 starts a user
        // at 297.
        this.leftSeconds = leftTime - if (UserInfoHelper.isAdvisor()) 10 else 3
        visibility = VISIBLE
        setTextColor(this.leftSeconds)
        timeView?.text = TimeUtils.formatDuration(this.leftSeconds * 1000L)

        // Clearing pending messages first keeps a repeated start from running two tick chains at
        // once.
        countdownHandler.removeCallbacksAndMessages(null)
        countdownHandler.postDelayedToStoredListener(1000)

        // Only non-advisors get a tappable view; a tap calls block(true) and reports the chat type
        // as a string, or null.
        if (!UserInfoHelper.isAdvisor()) {
            ClickObservable.clicks(this)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe {
                    block.invoke(true)
                    ReportAnalytics.trackEventWithExtra(
                        ReportEvents.orderTypeClick,
                        extra = JSONObject().apply {
                            put("orderType", chatType?.toString())
                        }
                    )
                }
        }
        // A start at or below 60 seconds calls the block callback immediately for non-advisors,
        // since the tick logic only fires it on the exact value 60.
        if (this.leftSeconds <= 60L && !UserInfoHelper.isAdvisor()) {
            blockListener?.invoke(true)
        }

    }

    override fun onMessage(msg: Message?) {
        // The count is clamped at 0, and ticking continues at zero because each tick reposts the
        // next one.
        leftSeconds = (leftSeconds - 1).coerceAtLeast(0)
        setTextColor(leftSeconds)
        timeView?.text = TimeUtils.formatDuration(leftSeconds * 1000L)
        countdownHandler.postDelayedToStoredListener(1000)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // A non-null blockListener means start has run, so ticking resumes here only for a
        // countdown that was started. Time spent detached is not subtracted.
        if (blockListener != null) {
            countdownHandler.removeCallbacksAndMessages(null)
            countdownHandler.postDelayedToStoredListener(1000)
        }
    }

    override fun onDetachedFromWindow() {
        countdownHandler.removeCallbacksAndMessages(null)
        super.onDetachedFromWindow()
    }

    /**
     * Visibility and text come from the first lookups of these ids; a null diamonds value is
     * passed straight to formatDecimal.
     */
    fun setUserBalance(diamonds: Double?) {
        (findCachedView(R.id.cl_user_balance) as ConstraintLayout?)?.visibility = View.VISIBLE
        (findCachedView(R.id.cl_user_balance_tv) as TextView?)?.text =
            DecimalUtil.formatDecimal(diamonds)
    }

    fun setUserType(name: String?) {
        // A null or empty name hides the user-type label instead of showing blank text.
        if (name.isNullOrEmpty()) {
            (findCachedView(R.id.tv_order_user_type) as TextView?)?.visibility = View.GONE
        } else {
            (findCachedView(R.id.tv_order_user_type) as TextView?)?.visibility = View.VISIBLE
            (findCachedView(R.id.tv_order_user_type) as TextView?)?.text = name
        }
    }

    val viewCache = mutableMapOf<Int, View>()
    fun findCachedView(resId: Int): View? {
        return viewCache.getOrPut(resId) { findViewById<View>(resId) ?: return null }
    }

    /**
     * This init block comes after viewCache in the source, so the map is already initialised when
     * findCachedView runs here. isInEditMode skips the animation in layout previews.
     */
    init {
        if (!isInEditMode) {
            (findCachedView(R.id.anim_time_left_tips) as LottieAnimationView?)?.setAnimation(R.raw.timerem)
            (findCachedView(R.id.anim_time_left_tips) as LottieAnimationView?)?.loop(true)
            (findCachedView(R.id.anim_time_left_tips) as LottieAnimationView?)?.playAnimation()
        }
    }
}
