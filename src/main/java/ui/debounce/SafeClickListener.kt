/*
 * Ignores clicks that arrive within minIntervalMillis of the previous click and passes the rest to
 * onSafeClick.
 */
package ui.debounce

import android.view.View

abstract class SafeClickListener(
    private var minIntervalMillis: Long = 300L
) : View.OnClickListener {

    private var lastClickTime: Long = 0L


    override fun onClick(v: View) {
        val currentTime = System.currentTimeMillis()
        if (currentTime - lastClickTime >= minIntervalMillis) {
            onSafeClick(v)
        }
        // This is updated even for ignored clicks, so tapping faster than the interval keeps every
        // later tap suppressed.
        lastClickTime = currentTime
    }

    abstract fun onSafeClick(v: View)
}
