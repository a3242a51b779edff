package com.client.tarot.android.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import app.context.AppContextHolder

/**
 * Runs from login, and during a live call, until the call ends; while it runs the log upload
 * service uploads the xlog files.
 */
class AppCommandService : Service() {
    companion object {
        fun start() {
            val context = AppContextHolder.context
            context.startService(Intent(context, AppCommandService::class.java))
        }

        fun stop() {
            val context = AppContextHolder.context
            context.stopService(Intent(context, AppCommandService::class.java))
        }
    }

    override fun onBind(intent: Intent): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        startService(Intent(this, LogUploadService::class.java))
    }

    override fun onDestroy() {
        stopService(Intent(this, LogUploadService::class.java))
        super.onDestroy()
    }
}
