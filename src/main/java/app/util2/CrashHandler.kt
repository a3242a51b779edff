/*
 * Installs itself once per process as the default uncaught-exception handler, gives each crash to
 * an optional callback, and then passes it to the handler that was installed before.
 */
package app.util2

import android.app.Application
import android.content.Context

internal class CrashHandler private constructor(
    private val context: Context
) : Thread.UncaughtExceptionHandler {

    private val application = context.applicationContext as Application

    private var crashCallback:((Throwable)->Unit)? = null

    /**
     * This initializer runs before the init block replaces the default, so it holds the earlier
     * handler and not this one.
     */
    private val defaultHandler: Thread.UncaughtExceptionHandler? = Thread.getDefaultUncaughtExceptionHandler()

    init {
        Thread.setDefaultUncaughtExceptionHandler(this)
    }


    fun setCrashCallback(block: ((Throwable) -> Unit)?){
        crashCallback = block
    }

    override fun uncaughtException(thread: Thread, ex: Throwable) {
        try {
            crashCallback?.invoke(ex)
        } finally {
            // This runs even when the callback throws, so the earlier handler still sees the
            // crash.
            defaultHandler?.uncaughtException(thread, ex)
        }
    }
    
    companion object {

        @Volatile
        var instance : CrashHandler? = null
            private set

        /**
         * Double-checked locking means only the first call builds the handler and keeps its
         * callback; later calls, and their callbacks, are ignored.
         */
        fun init(context: Context, callback:((Throwable)->Unit)?){
            if(instance == null){
                synchronized(CrashHandler::class.java){
                    if(instance == null){
                        instance = CrashHandler(context)
                        instance?.setCrashCallback(callback)
                    }
                }
            }
        }
    }
}
