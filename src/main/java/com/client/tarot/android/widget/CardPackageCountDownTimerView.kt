/*
 * Shows how long a card package has left. Under two days it counts down in hour, minute and second
 * views with a clock icon; otherwise it hides those and shows the expiry date instead.
 * updateDisplay picks the mode and starts the ticking. refreshCountDown renders the time and
 * schedules the next tick, which arrives in onMessage, subtracts one second and stops at zero.
 */
package com.client.tarot.android.widget

import android.content.Context
import android.os.Message
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.client.common.utils.TimeUtils
import com.client.tarot.android.R
import com.client.tarot.android.utils.DurationFormatter
import ui.debounce.WeakHandler
import java.util.Locale

class CardPackageCountDownTimerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs), WeakHandler.MessageListener {

    val layoutId = R.layout.view_card_package_count_down_timer

    private val viewCache: MutableMap<Int, View> = mutableMapOf()
    private val inflatedView = LayoutInflater.from(context).inflate(layoutId, this, true)

    private val handler = WeakHandler(this)
    var countDownTime = 0L // 毫秒单位

    /**
     * 开始倒计时
     * @param expiredTime: Long 到期时间
     * @param countDown: Long 单位：毫秒
     */
    fun updateDisplay(expiredTime: Long, countDown: Long) {
        // This is stored before the zero check, so a non-positive input stays in countDownTime and
        // setVisible then keeps the view hidden.
        countDownTime = countDown
        if (countDown <= 0L) {
            visibility = View.GONE // 隐藏
            return
        }
        visibility = View.VISIBLE
        var countDownSecond = countDown / 1000
        val minDay = countDownSecond / 60 / 60 / 24

        // Pending ticks are dropped in both branches, so in date mode the countdown stops
        // changing.
        handler.removeCallbacksAndMessages(null) // 清除旧的Message
        // Example: 100,000,000 ms is 100,000 s, which gives 1 whole day and takes this branch;
        // 180,000,000 ms gives 2 days and shows the date.
        if (minDay in 0..1) { // 少于两天
            findCachedView(R.id.tv_expiration_time)?.visibility = View.GONE
            findCachedView(R.id.iv_count_down_timer_clock)?.visibility = View.VISIBLE
            findCachedView(R.id.tv_count_down_timer_hour)?.visibility = View.VISIBLE
            findCachedView(R.id.tv_count_down_timer_colon_1)?.visibility = View.VISIBLE
            findCachedView(R.id.tv_count_down_timer_minute)?.visibility = View.VISIBLE
            findCachedView(R.id.tv_count_down_timer_colon_2)?.visibility = View.VISIBLE
            findCachedView(R.id.tv_count_down_timer_second)?.visibility = View.VISIBLE
            refreshCountDown()
        } else { // 大于两天，显示到期时间
            // Only the date is shown here, and no tick is scheduled in this branch.
            findCachedView(R.id.tv_expiration_time)?.let {
                (it as TextView).text = TimeUtils.formatWithPattern(expiredTime, "yyyy.MM.dd", Locale.getDefault())
                it.visibility = View.VISIBLE
            }
            findCachedView(R.id.iv_count_down_timer_clock)?.visibility = View.GONE
            findCachedView(R.id.tv_count_down_timer_hour)?.visibility = View.GONE
            findCachedView(R.id.tv_count_down_timer_colon_1)?.visibility = View.GONE
            findCachedView(R.id.tv_count_down_timer_minute)?.visibility = View.GONE
            findCachedView(R.id.tv_count_down_timer_colon_2)?.visibility = View.GONE
            findCachedView(R.id.tv_count_down_timer_second)?.visibility = View.GONE
        }
    }

    fun refreshCountDown() {
        // Entries 0, 1 and 2 of the formatted result fill the hour, minute and second views.
        val timeArray = DurationFormatter.formatDuration(countDownTime)

        findCachedView(R.id.tv_count_down_timer_hour)?.let {
            (it as TextView).text = timeArray[0]
        }
        findCachedView(R.id.tv_count_down_timer_minute)?.let {
            (it as TextView).text = timeArray[1]
        }
        findCachedView(R.id.tv_count_down_timer_second)?.let {
            (it as TextView).text = timeArray[2]
        }
        // Posts the next tick only while time is left; ticks stop once the time reaches zero.
        if (countDownTime > 0L) {
            handler?.postDelayedToStoredListener(1000L)
        }
    }

    override fun onMessage(msg: Message?) {
        // Because of the floor at zero, a value of 1500 ms goes to 500 and then to 0, after which
        // refreshCountDown posts nothing more.
        countDownTime = (countDownTime - 1000).coerceAtLeast(0L)
        refreshCountDown()
    }

    fun getCountDown(): Long {
        return countDownTime
    }

    fun setVisible(isVisible: Boolean) {
        // The view is shown only when asked and while time remains, so a timer that has run out or
        // never started stays hidden.
        visibility = if (isVisible && countDownTime > 0) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    private fun findCachedView(id: Int): View? {
        // Views that are found are cached by id; a missing id returns null from the function
        // without being stored, so it is searched again next time.
        return viewCache.getOrPut(id) {
            findViewById<View>(id)?.also {
                viewCache[id] = it
            } ?: return null
        }
    }
}
