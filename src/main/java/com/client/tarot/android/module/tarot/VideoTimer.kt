/*
 * Runs two independent timers built on CountDownScrollTimer at 1 s intervals. The wait timer
 * counts down a bounded limitSeconds and reports remaining time; the tick timer counts up with no
 * practical end. Each start cancels the earlier timer of its kind and resets its counter, so at
 * most one of each runs.
 */
package com.client.tarot.android.module.tarot

import app.logging.XlogHttpLogger
import app.util2.Logger
import com.client.tarot.android.utils.floatwindow.FloatWindowManager
import ui.debounce.CountDownScrollTimer

class VideoTimer {

    private var waitTimer: CountDownScrollTimer? = null
    private var tickTimer: CountDownScrollTimer? = null

    private var waitElapsedMillis: Long = 0
    private var tickElapsedMillis: Long = 0

    fun startWaitTimer(
        limitSeconds: Long,
        tickCallback: (Long) -> Unit,
        finishCallback: () -> Unit
    ) {
        XlogHttpLogger.logInfo("VideoTimerUtils", "start waiting timer and clear float wait time data")
        //清除上次计算的悬浮通话时间
        FloatWindowManager.cancelTimer()
        waitTimer?.cancel()
        waitElapsedMillis = 0
        waitTimer = object : CountDownScrollTimer(limitSeconds * 1000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                Logger.debug("呼叫等待剩余时长==>$millisUntilFinished")
                waitElapsedMillis += 1000
                // Remaining time comes from ticks counted here rather than from
                // millisUntilFinished. With limitSeconds 30, the first tick reports 29000, then
                // 28000.
                tickCallback(limitSeconds * 1000 - waitElapsedMillis)
            }

            override fun onFinish() {
                finishCallback()
            }
        }
        waitTimer?.start()
    }

    fun cancelAll() {
        cancelTickTimer()
        cancelWaitTimer()
    }

    fun cancelTickTimer() {
        tickTimer?.cancel()
        tickTimer = null
    }

    fun cancelWaitTimer() {
        waitTimer?.cancel()
        waitTimer = null
    }

    fun startTickTimer(tickCallback: (Long) -> Unit) {
        tickTimer?.cancel()
        tickElapsedMillis = 0
        tickTimer =
            object : CountDownScrollTimer(Int.MAX_VALUE.toLong(), 1000L) {
                override fun onTick(millisUntilFinished: Long) {
                    tickElapsedMillis += 1000
                    tickCallback(tickElapsedMillis)
                }
            }

        tickTimer?.start()
    }
}
