/*
 * Runs listener callbacks on the main looper. Messages sent to the handler go to the listener
 * given at construction, which is held only weakly. The post methods queue runnables that call
 * that listener or one passed in, always with a null Message. Exceptions from a listener are
 * printed and swallowed.
 */
package ui.debounce

import android.os.Handler
import android.os.Looper
import android.os.Message
import java.lang.ref.WeakReference

class WeakHandler(listener: MessageListener) : Handler(Looper.getMainLooper()) {

    /**
     * Once this listener is collected, messages and stored-listener posts are dropped silently.
     */
    private val listenerRef = WeakReference(listener)

    fun interface MessageListener {
        fun onMessage(msg: Message?)
    }


    /**
     * 延时操作
     */
    fun postDelayedToStoredListener(delayMillis: Long): Boolean {
        // In the lambda, this is the enclosing WeakHandler; the stored listener is read when the
        // runnable fires, not when it is posted.
        return postDelayed({ dispatchToStoredListener(this) }, delayMillis)
    }

    /**
     * The runnable holds listener strongly until it runs; the weak wrapper is made only at
     * dispatch time.
     */
    fun postDelayedTo(listener: MessageListener, delayMillis: Long): Boolean {
        return postDelayed({ dispatchDelayedTo(this, listener) }, delayMillis)
    }

    fun postTo(listener: MessageListener): Boolean {
        return post {
            dispatchNowTo(this, listener)
        }
    }


    private fun dispatchMessage(
        handleListener: WeakReference<MessageListener>?,
        msg: Message?
    ) {
        // A null wrapper or a cleared reference means no listener is called.
        handleListener?.get()?.let {
            try {
                it.onMessage(msg)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


    /**
     * Every Message sent to this handler goes to the constructor's listener, whatever its what
     * field holds.
     */
    override fun handleMessage(msg: Message) {
        dispatchMessage(listenerRef, msg)
    }


    companion object {

        private fun dispatchDelayedTo(
            handler: WeakHandler,
            listener: MessageListener
        ) {
            handler.dispatchMessage(WeakReference(listener), null)
        }

        private fun dispatchToStoredListener(
            handler: WeakHandler
        ) {
            handler.dispatchMessage(handler.listenerRef, null)
        }

        private fun dispatchNowTo(
            handler: WeakHandler,
            listener: MessageListener
        ) {
            handler.dispatchMessage(WeakReference(listener), null)
        }
    }
}
