/*
 * Debounces a start/end callback pair on the main thread for non-advisor users. The first
 * beginAction while nothing is pending fires the start callback. Every call restarts a 5000 ms
 * timeout, and the end callback runs only when that timeout elapses. cancel drops the timeout
 * without firing end.
 */
package com.client.tarot.android.module.tarot

import android.os.Handler
import android.os.Looper
import com.client.common.utils.UserInfoHelper

object DelayedActionGate {

    private val handler = Handler(Looper.getMainLooper())

    private var pending = false

    private var startCallback: (() -> Unit)? = null

    private var endCallback: (() -> Unit)? = null

    private val timeoutRunnable = Runnable {
        onTimeout()
    }

    fun setCallbacks(start: () -> Unit, end: () -> Unit) {
        startCallback = start
        endCallback = end
    }

    fun beginAction() {
        if (UserInfoHelper.isNotAdvisor()) {
            // Repeat calls within the 5 s window skip start and only push the timeout back.
            if (!pending) {
                startCallback?.invoke()
            }
            clearCallbacks()
            handler.postDelayed(timeoutRunnable, 5000L)
            pending = true
        }
    }

    fun cancel() {
        clearCallbacks()
        pending = false
    }

    private fun clearCallbacks() {
        handler.removeCallbacks(timeoutRunnable)
        // The handler is private to this object, so clearing all its messages affects nothing
        // outside the gate.
        handler.removeCallbacksAndMessages(null)
    }

    private fun onTimeout() {
        pending = false
        endCallback?.invoke()
    }
}
