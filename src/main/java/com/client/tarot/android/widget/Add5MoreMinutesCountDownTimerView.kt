/*
 * Countdown view that reuses BaseCountDownTimerView with its own layout and leaves refreshView
 * empty, so a refresh call changes nothing.
 */
package com.client.tarot.android.widget

import android.content.Context
import android.util.AttributeSet
import com.client.tarot.android.R
import kotlin.jvm.JvmOverloads

/**
 * 加5分钟倒计时视图
 */
class Add5MoreMinutesCountDownTimerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : BaseCountDownTimerView(context, attrs) {

    /**
     * 当前视图布局ID
     */
    override val layoutId: Int get() = R.layout.fragment_add5more_minutes_count_down_view

    override fun refreshView() {
        //无需刷新
    }
}
