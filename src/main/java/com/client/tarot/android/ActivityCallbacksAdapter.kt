/*
 * Gives ActivityLifecycleCallbacks an empty onActivitySaveInstanceState, so subclasses need not
 * override it.
 */
package com.client.tarot.android

import android.app.Activity
import android.app.Application
import android.os.Bundle

abstract class ActivityCallbacksAdapter : Application.ActivityLifecycleCallbacks {
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }
}
