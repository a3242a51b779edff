/*
 * Initialises FlutterBoost with its default engine and, in the callback that receives that engine,
 * binds three host API implementations to its Dart executor and registers one plugin. Because the
 * setup runs inside the callback, these channels exist on the engine as soon as it is created,
 * before any Flutter page uses them.
 */
package com.client.tarot.android.utils.flutter

import android.app.Application
import app.channel.CommonApiSetup
import app.channel.CommonHostApi
import app.channel.HttpApiSetup
import app.channel.HttpHostApi
import app.channel2.SharedPreferencesApiSetup
import app.channel2.SharedPreferencesHostApi
import app.platform.text.JiwuMowanPlugin
import boost.api.FlutterBoost

/** Starts the shared Flutter engine of the page containers and puts the host's channels on it. */
object FlutterHost {
    fun start(app: Application) {
        FlutterBoost.getInstance().initDefault(app, null) { engine ->
            CommonApiSetup.setUp(engine.dartExecutor, CommonHostApi())
            HttpApiSetup.setUp(engine.dartExecutor, HttpHostApi())
            // Of the three host APIs, only the shared-preferences one is given the application.
            SharedPreferencesApiSetup.setUp(engine.dartExecutor, SharedPreferencesHostApi(app))
            JiwuMowanPlugin.registerWith(engine)
        }
    }
}
