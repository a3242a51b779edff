/*
 * Restarts the app when the system locale changes, finishing every activity tracked by
 * ActivityStack and then killing its own process. Any other action is only logged. It also records
 * the binder returned by peekService in lastBinder.
 */
package com.client.tarot.android

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.IBinder
import app.util2.ActivityStack
import app.util2.Logger

class SystemReceiver : BroadcastReceiver() {

    private var lastBinder: IBinder? = null


    override fun onReceive(context: Context, intent: Intent?) {
        Logger.debugWithTag("systemReceiver", intent?.action)

        when (intent?.action) {
            Intent.ACTION_LOCALE_CHANGED -> {
                ActivityStack.finishAll()

                // Killing the process means the next launch starts a new process, whose setup
                // reads the new locale.
                android.os.Process.killProcess(android.os.Process.myPid())
            }
        }
    }

    /**
     * Stores the result as lastBinder; it is null when the service is not already bound.
     */
    override fun peekService(myContext: Context, service: Intent): IBinder? {
        val bindService = super.peekService(myContext, service)

        lastBinder = bindService

        return bindService
    }

}
