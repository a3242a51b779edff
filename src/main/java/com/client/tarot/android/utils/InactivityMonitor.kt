/*
 * Singleton that runs repeating countdown timers, warning an advisor who stops marking activity or
 * pending orders and reminding a non-advisor during a connected call. Callers set flags through
 * markInactive, markOrderPending and markCallPending. Each advisor timer tick checks its flag,
 * warns and reports if it is still false, then clears it, so one mark covers one interval. start2
 * starts the advisor timers, checkOrderStatus acts by role and call state, and resetTimers cancels
 * the current role's timers and clears the reminder and call flags.
 */
package com.client.tarot.android.utils

import android.os.Message
import app.logging.XlogHttpLogger
import app.util2.ToastUtils2
import com.client.common.utils.UserInfoHelper
import com.client.common.utils.report.ReportAnalytics
import com.client.tarot.android.module.advisor.repository.AdvisorRepository
import com.client.tarot.android.module.tarot.VideoHelper
import com.jalbeza.baselibrary.utils.ext.showToast
import org.json.JSONObject
import ui.debounce.CountDownScrollTimer
import ui.debounce.WeakHandler

object InactivityMonitor {

    private var inactivityTimer: CountDownScrollTimer? = null // 不活跃检测，一分钟
    private var pendingOrderTimer: CountDownScrollTimer? = null // 订单倒计时
    private var liveChatTimer: CountDownScrollTimer? = null // 对话倒计时

    /**
     * True means markInactive was called since the last inactivity tick; the tick warns only when
     * it is false.
     */
    private var isInactive = false
    private var isOrderPending = false
    /**
     * Gates report cases 2, 3, 4 and 8, and whether checkOrderStatus records a reminder; cleared
     * by resetTimers.
     */
    private var callPending = false

    var isOrderPendingReminded = false
        private set

    /**
     * Int.MAX_VALUE ms is about 24.8 days, paired with a 60 000 ms second argument.
     */
    private class InactivityTimer : CountDownScrollTimer(Int.MAX_VALUE.toLong(), 60 * 1000) {
        override fun onTick(millisUntilFinished: Long) {
            if (!isInactive) {
                reportUnusualCase(6)
                "Inactivity detected, stay engaged in the conversation to avoid service suspension.".showToast()
            }

            // 重置标记
            isInactive = false
        }
    }

    private class PendingOrderTimer : CountDownScrollTimer(Int.MAX_VALUE.toLong(), 90 * 1000) {
        override fun onTick(millisUntilFinished: Long) {
            if (!isOrderPending) {
                // Report case 7 is posted with a 1000 delay, so it is sent after this toast
                // instead of inside the tick.
                AppUtils.listener.postDelayedTo(PendingTimeoutHandler(), 1000)

                " Inactivity detected. Please respond promptly to avoid suspension of services.".showToast()
            }

            // 重置标记
            isOrderPending = false
        }

        private class PendingTimeoutHandler : WeakHandler.MessageListener {
            override fun onMessage(msg: Message?) {
                // 延迟上报订单异常
                reportUnusualCase(7)
            }
        }
    }

    private class LiveChatTimer : CountDownScrollTimer(Int.MAX_VALUE.toLong(), 10 * 1000) {
        override fun onTick(millisUntilFinished: Long) {
            // Only the message differs; this timer reads no flag and reports nothing.
            if (VideoHelper.isLiveChatCallWaiting) {
                ToastUtils2.show("Live chat order pending. Please remain in the app to avoid any potential loss.")
            } else {
                ToastUtils2.show("Connected. Back to app to avoid any potential loss.")
            }
        }
    }

    fun markInactive() {
        isInactive = true
    }

    fun markOrderPending() {
        isOrderPending = true
    }

    fun markCallPending() {
        callPending = true
    }

    /**
     * Non-advisors start nothing; calling it again restarts both timers from scratch.
     */
    fun start2() {
        if (!UserInfoHelper.isAdvisor()) {
            return
        }

        startInactivityTimer()
        startPendingOrderTimer()
    }

    private fun startInactivityTimer() {
        // Set before starting so the first tick finds a mark and does not warn.
        isInactive = true
        // Cancelling the old instance first keeps at most one inactivity timer running.
        inactivityTimer?.cancel()
        inactivityTimer = InactivityTimer()
        inactivityTimer?.start()
    }

    private fun startPendingOrderTimer() {
        isOrderPending = true

        pendingOrderTimer?.cancel()
        pendingOrderTimer = PendingOrderTimer()
        pendingOrderTimer?.start()
    }

    /**
     * Called only from checkOrderStatus, for non-advisors during a connected call.
     */
    private fun startLiveChatTimer() {
        liveChatTimer?.cancel()
        liveChatTimer = LiveChatTimer()
        liveChatTimer?.start()
    }

    fun cancelLiveChatTimer() {
        liveChatTimer?.cancel()
    }

    /**
     * 不正常状态上报
     * @param reportCase 上报类型；2、3、4、8 仅在 callPending 时上报
     */
    fun reportUnusualCase(reportCase: Int, jsonObject: JSONObject? = null) {
        // Nothing is tracked or requested for non-advisors, whatever the case number.
        if (!UserInfoHelper.isAdvisor()) {
            return
        }

        when (reportCase) {
            // Example: case 3 with callPending false returns here, while case 6 always goes
            // through.
            2, 3, 4, 8 -> {
                if (!callPending) {
                    return
                }
            }

            else -> {

            }
        }

        // A caller's JSONObject is modified in place; for case 6 it gains case_app
        // "unusualorder6".
        val objpram: JSONObject = jsonObject ?: JSONObject()
        objpram.put("case_app", "unusualorder$reportCase")
        ReportAnalytics.trackEventWithExtra("UnusualReport", null, objpram)
        AdvisorRepository.requestSceneAction(reportCase)

        XlogHttpLogger.logInfo("reportUnusualCase:", "$reportCase")
    }

    /**
     * Only the current role's timers are cancelled; isInactive and isOrderPending are left for the
     * start methods to reset.
     */
    fun resetTimers() {
        if (UserInfoHelper.isAdvisor()) {
            inactivityTimer?.cancel()
            pendingOrderTimer?.cancel()
        } else {
            liveChatTimer?.cancel()
        }

        isOrderPendingReminded = false
        callPending = false
    }

    /*
    订单状态检查
     */
    fun checkOrderStatus() {
        // A waiting call takes precedence, so a connected call is reported as case 1 only when
        // nothing is waiting.
        if (UserInfoHelper.isAdvisor()) {
            if (VideoHelper.isLiveChatCallWaiting) {
                reportUnusualCase(5)
                "Order pending. Answer calls to prevent potential service penalties.".showToast()

                // 当上线的时候提示，就在当前上线周期注册已提示过
                if (callPending) {
                    // Recorded only when a call was marked pending in this cycle; resetTimers
                    // clears it.
                    isOrderPendingReminded = true
                }
            } else if (VideoHelper.isCallConnected) {
                reportUnusualCase(1)
                "Order in progress. Remain active in the app to prevent any disruptions or potential service penalties.".showToast()
            }
        } else {
            if (VideoHelper.isCallConnected) {
                // Restarts the live chat timer on each check while the call stays connected.
                startLiveChatTimer()
            }
        }
    }

}
