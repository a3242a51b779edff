/*
 * Count-down view whose hour, minute and second labels switch to a highlight color once less than
 * an hour is left. BaseCountDownTimerView does the timing, and this subclass only supplies the
 * layout and the color rule.
 */
package com.client.tarot.android.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import com.client.tarot.android.R

/**
 * 直播间支付条目倒计时View
 */
class LivingChatPaymentItemCountDownTimerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : BaseCountDownTimerView(context, attrs) {

    override fun updateTime() {
        super.updateTime()

        // This holds whole hours, treating countDownTime as milliseconds: 3,599,999 gives 0 and
        // triggers the color, while 3,600,000 gives 1 and does not.
        val totalMinute = (countDownTime/1000/60/60)
        if (totalMinute < 1) {
            val color = Color.parseColor("#FFD22A")
            findViewById<View>(R.id.tv_count_down_timer_hour)?.run {
                (this as TextView).setTextColor(color)
            }
            findViewById<View>(R.id.tv_count_down_timer_minute)?.run {
                (this as TextView).setTextColor(color)
            }
            findViewById<View>(R.id.tv_count_down_timer_second)?.run {
                (this as TextView).setTextColor(color)
            }
        }
    }

    override fun refreshView() {
    }

    override val layoutId: Int get() {
        return 2131558897
    }
}
