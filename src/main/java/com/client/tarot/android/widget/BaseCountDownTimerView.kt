/*
 * Shows a millisecond countdown in hour, minute and second text views that ticks once a second.
 * startCountDown stores the time, calls updateTime to render it, then calls refreshView for
 * subclass content. Each tick reaches onMessage, which subtracts 1000 ms and calls updateTime
 * again, and updateTime posts the next tick while time is left. All view lookups go through
 * findCachedView, which subclasses may replace.
 */
package com.client.tarot.android.widget

import android.content.Context
import android.os.Message
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.client.common.utils.UserInfoHelper
import com.client.tarot.android.R
import com.client.tarot.android.utils.DurationFormatter
import ui.debounce.WeakHandler

abstract class BaseCountDownTimerView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : LinearLayout(context, attrs), WeakHandler.MessageListener {

    protected abstract val layoutId: Int

    private val viewCache: MutableMap<Int, View> = mutableMapOf()
    private val inflatedView = LayoutInflater.from(context).inflate(layoutId, this, true)

    private val handler = WeakHandler(this)
    open var countDownTime = 0L // 毫秒单位

    /**
     * 开始倒计时
     * @param countDown: Long 单位：毫秒
     */
    fun startCountDown(countDown: Long){
        // Advisors never see the timer: the view is hidden and no tick is started.
        if (UserInfoHelper.isAdvisor()) {
            visibility = View.GONE
            return
        }
        if(countDown <= 0L) {
            visibility = View.GONE // 隐藏
            return
        }
        visibility = View.VISIBLE
        var countDownSecond = countDown / 1000
        val minDay = countDownSecond / 60 / 60 / 24

        // Dropping pending ticks keeps a restart from running two tick chains that would each
        // subtract a second.
        handler.removeCallbacksAndMessages(null) // 清除旧的Message
        countDownTime = countDown
        if (minDay >= 0) {
            // countDownTime must already be set here, since updateTime renders and schedules from
            // it.
            updateTime()

            refreshView()
        }
    }

    //更新时间
    open fun updateTime(){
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
        // Example: a start of 2000 ms renders 2000, then 1000, then 0, after which no tick is
        // posted.
        if (countDownTime > 0) { // 更新完停止计时
            handler?.postDelayedToStoredListener(1000L)
        }
    }

    override fun onMessage(msg: Message?) {
        countDownTime -= 1000
        updateTime()
    }

    fun getCountDown(): Long {
        return countDownTime
    }

    fun setVisible(isVisible: Boolean) {
        if (UserInfoHelper.isAdvisor()) {
            visibility = View.GONE
            return
        }
        visibility = if (isVisible) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    protected abstract fun refreshView()

    protected open fun findCachedView(id: Int): View? {
        // A missing id makes the lambda return null from the whole function, so nothing is cached
        // and that id is searched again on the next call.
        return viewCache.getOrPut(id) {
            findViewById<View>(id)?.also {
                viewCache[id] = it
            } ?: return null
        }
    }
}
