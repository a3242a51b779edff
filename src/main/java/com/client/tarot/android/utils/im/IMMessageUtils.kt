package com.client.tarot.android.utils.im

import app.model.MessageInfo
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.model.IMMessage
import org.greenrobot.eventbus.EventBus

/**
 * Helpers for outgoing IM messages: extension flags and the send-result notice.
 */
object IMMessageUtils {

    /** Adds key to the message's remote extension, so it goes out with the message. */
    fun putExtension(message: IMMessage, key: String, value: Any?) {
        val extension = HashMap<String, Any?>(message.remoteExtension ?: emptyMap())
        extension[key] = value
        message.remoteExtension = extension
    }

    /** Tells the screens the send finished; a message flagged DELETE_AFTER_SEND leaves the local history. */
    fun notifyMessageSent(message: IMMessage) {
        if (message.remoteExtension?.get("DELETE_AFTER_SEND") == true) {
            NIMClient.getService(MsgService::class.java).deleteChattingHistory(message)
        }
        EventBus.getDefault().post(MessageInfo(message))
    }
}
