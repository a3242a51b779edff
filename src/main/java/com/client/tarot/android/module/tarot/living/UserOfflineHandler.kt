/*
 * Weak-handler listener that logs an offline event only while the activity is in a call and the
 * given uid, widened to Long, equals the activity's target user id.
 */
package com.client.tarot.android.module.tarot.living

import android.os.Message
import app.logging.XlogHttpLogger
import ui.debounce.WeakHandler

/** 通话中对方离线时记录日志。 */
internal class UserOfflineHandler(
    private val activity: TarotLiveBaseActivity,
    private val uid: Int
) : WeakHandler.MessageListener {
    override fun onMessage(msg: Message?) {
        if (activity.isChatHangIn && uid.toLong() == activity.targetUserId) {
            XlogHttpLogger.logInfo(activity.logTag, "onUserOffline")
        }
    }
}
