/*
 * Lazily creates one main-looper Handler on the first call and returns that same instance
 * afterwards, so later context arguments have no effect.
 */
package app.online

import android.content.Context
import android.os.Handler

class HandlerHolder {
    companion object{
        private var handler: Handler? = null

        fun obtainHandler(context: Context): Handler? {
            if(handler==null){
                handler = Handler(context.getMainLooper())
            }
            return handler
        }

    }

}
