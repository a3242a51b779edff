package app.context

import android.app.Application
import android.content.Context

/** Holds the application, set once by CustomApp.onCreate, for code that has no Context at hand. */
object AppContextHolder {
    @JvmStatic
    lateinit var app: Application
        private set

    @JvmStatic
    val context: Context
        get() = app

    @JvmStatic
    fun init(application: Application) {
        app = application
    }
}
