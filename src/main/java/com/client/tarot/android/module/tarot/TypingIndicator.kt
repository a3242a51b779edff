/*
 * Runs a repeating show/hide cycle for the peer typing indicator on the main thread and lets
 * incoming IM typing events override it. attach stores the UI callbacks and posts a show;
 * onShowTimeout shows and posts a hide, and onHideTimeout hides and posts the next show, until
 * reset stops the loop. Every path that posts first calls cancelPending, so at most one timer is
 * pending. As a singleton, the callbacks and isTyping persist until attach replaces them.
 */
package com.client.tarot.android.module.tarot

import android.os.Handler
import android.os.Looper

import com.client.common.databean.IMCustomType
import com.client.common.databean.ImMessageModel
import com.client.common.utils.CommonUtils
import com.client.common.utils.UserInfoHelper

/**
 * 对方"正在输入..."状态的定时模拟器。
 *
 * 交替触发 show / hide 回调：等待一段时间后显示"正在输入..."，
 * 5~10 秒后自动隐藏，再进入下一轮等待。
 * 收到 IM 的输入 / 停止输入事件时由 [handleMessage] 直接切换状态。
 */
object TypingIndicator {

    /** true：对方当前正在"输入中"状态 */
    private var isTyping = false

    private val mainHandler = Handler(Looper.getMainLooper())
    private var showCallback: (() -> Unit)? = null
    private var hideCallback: (() -> Unit)? = null

    /** 绑定显示 / 隐藏回调并启动第一轮"显示"倒计时 */
    fun attach(show: () -> Unit, hide: () -> Unit) {
        showCallback = show
        hideCallback = hide
        scheduleShow()
    }

    /** 取消待执行回调并隐藏输入态，不再继续循环 */
    fun reset() {
        // Nothing stays posted, so the loop remains stopped until attach, dismiss or a TYPING_END
        // message schedules a show again.
        cancelPending()
        hideCallback?.invoke()
        setTyping(false)
    }

    /** 当前是否处于"输入中"状态 */
    fun isTyping(): Boolean = isTyping

    /**
     * 收到对方消息时的状态机：
     * 对方"正在输入" → 显示输入态；
     * 对方"停止输入" → 隐藏输入态、进入下一轮
     */
    fun handleMessage(fromSelf: Boolean, model: ImMessageModel) {
        // Only the other party's messages change state, and message types other than these two are
        // ignored.
        if (fromSelf) return
        when (model.messageType) {
            // A TYPING event shows the indicator with no hide timer, so it stays visible until
            // TYPING_END, dismiss or reset.
            IMCustomType.TYPING.type -> {
                cancelPending()
                showCallback?.invoke()
                setTyping(true)
            }
            IMCustomType.TYPING_END.type  -> {
                cancelPending()
                hideCallback?.invoke()
                scheduleShow()
                setTyping(false)
            }
        }
    }

    /** 取消待执行回调并隐藏输入态，随后重新开始"显示"倒计时 */
    fun dismiss() {
        cancelPending()
        hideCallback?.invoke()
        scheduleShow()
        setTyping(false)
    }

    private fun setTyping(value: Boolean) {
        isTyping = value
    }

    private fun cancelPending() {
        mainHandler.removeCallbacks(showRunnable)
        mainHandler.removeCallbacks(hideRunnable)
        // A null token clears every callback and message posted to this Handler, which only this
        // object uses.
        mainHandler.removeCallbacksAndMessages(null)
    }

    /** 启动"显示"倒计时：[UserInfoHelper.isAdvisor()] 为 true 时随机 5~10 秒，否则 15 秒 */
    private fun scheduleShow() {
        cancelPending()
        // Example: for an advisor, randomInt returning 7 gives 7000 ms; other users always wait 15
        // 000 ms.
        val delay = if (UserInfoHelper.isAdvisor()) CommonUtils.randomInt(5, 10) * 1000L else 15_000L
        mainHandler.postDelayed(showRunnable, delay)
    }

    /** 启动"隐藏"倒计时，5~10 秒之间随机一次 */
    private fun scheduleHide() {
        cancelPending()
        val delay = CommonUtils.randomInt(5, 10) * 1000L
        mainHandler.postDelayed(hideRunnable, delay)
    }

    /** 显示到点：回调 UI 显示"正在输入..."，进入 scheduleHide 分支 */
    private val showRunnable = Runnable { onShowTimeout() }

    /** 隐藏到点：回调 UI 隐藏输入态、再 scheduleShow 循环 */
    private val hideRunnable = Runnable { onHideTimeout() }

    private fun onShowTimeout() {
        showCallback?.invoke()
        setTyping(true)
        scheduleHide()
    }

    private fun onHideTimeout() {
        hideCallback?.invoke()
        scheduleShow()
        setTyping(false)
    }
}
