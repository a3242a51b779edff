/*
 * Banner asking the user to turn on notifications: configure hides it when they are already
 * enabled, otherwise shows it, makes a tap on the whole view open the notification settings and a
 * tap on the close icon hide it, each followed by the caller's callback.
 */
package com.client.tarot.android.module.tarot.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.view.isVisible
import app.rx.clicks
import com.client.tarot.android.R
import com.client.tarot.android.utils.AppUtils
import java.util.concurrent.TimeUnit

class PushNotificationTipsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    private val viewCache = mutableMapOf<Int, View>()
    private val rootView: View = LayoutInflater.from(context)
        .inflate(R.layout.view_push_notifications_tips, this, true)

    fun configure(onTurnOn: () -> Unit, onClose: () -> Unit) {
        // Returning here leaves both taps without handlers.
        if (AppUtils.areNotificationsEnabled2(context)) {
            isVisible = false
            return
        }
        isVisible = true

        // throttleFirst keeps the first tap in each 500 ms window and drops the rest, so a double
        // tap opens settings once.
        clicks().throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
            AppUtils.openNotificationSettings(context)
            onTurnOn()
        }

        findCachedViewById<ImageView>(R.id.iv_push_notification_close)?.clicks()?.throttleFirst(500, TimeUnit.MILLISECONDS)?.subscribe {
            isVisible = false
            onClose()
        }
    }

    private fun <T : View?> findCachedViewById(id: Int): T? {
        // Only found views are cached, so a missing id is looked up again on every call.
        var view = viewCache[id] as? T
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }
}
