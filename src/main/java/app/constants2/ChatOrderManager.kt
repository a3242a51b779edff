package app.constants2

import android.content.Context

/**
 * Holds what the chat-order handling of the app needs from the start: CustomApp hands it the
 * application context in onCreate.
 */
object ChatOrderManager {

    var appContext: Context? = null
        private set

    fun init(context: Context) {
        appContext = context.applicationContext
    }
}
