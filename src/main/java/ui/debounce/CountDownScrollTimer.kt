package ui.debounce

import android.os.CountDownTimer

/**
 * A CountDownTimer whose tick and finish callbacks are optional: override the ones needed.
 */
open class CountDownScrollTimer(millisInFuture: Long, countDownInterval: Long) :
    CountDownTimer(millisInFuture, countDownInterval) {

    override fun onTick(millisUntilFinished: Long) {
    }

    override fun onFinish() {
    }
}
