/*
 * show posts onto the main looper, so any thread may call it; null or empty text shows nothing,
 * and showToast resolves its id through the application context.
 */
package app.util2

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.annotation.StringRes
import app.context.AppContextHolder

/** Short toasts on the main thread, from any thread. */
object ToastUtils2 {
    private val mainHandler = Handler(Looper.getMainLooper())

    fun show(message: CharSequence?) {
        if (message.isNullOrEmpty()) return
        mainHandler.post { Toast.makeText(AppContextHolder.context, message, Toast.LENGTH_SHORT).show() }
    }

    fun showToast(@StringRes resId: Int) = show(AppContextHolder.context.getString(resId))
}
