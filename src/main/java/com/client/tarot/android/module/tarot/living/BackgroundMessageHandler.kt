/*
 * Weak-handler message listener that shows a fixed toast asking the user to stay in the app; the
 * message itself is ignored.
 */
package com.client.tarot.android.module.tarot.living

import android.os.Message
import com.jalbeza.baselibrary.utils.ext.showToast
import ui.debounce.WeakHandler

/** 提示用户留在应用内。 */
internal class BackgroundMessageHandler : WeakHandler.MessageListener {
    override fun onMessage(msg: Message?) {
        "Please stay within the app to chat without interruptions.".showToast()
    }
}
