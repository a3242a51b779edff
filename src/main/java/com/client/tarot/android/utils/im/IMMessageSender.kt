/*
 * Builds text, image and video messages for a NIM session, gives each push text and a payload
 * naming the current user, and hands it to the SDK through sendMessage2. Each builder sets the
 * status from whether that hand-off happened: sending, or fail when not logged in. It then posts
 * the message on EventBus as MessageInfo so subscribers can show it at once, refreshes user info
 * and returns it. The SDK's answer later reaches SendCallback, which rewrites the status on the
 * same message object and notifies through IMMessageUtils.
 */
package com.client.tarot.android.utils.im

import com.client.common.databean.IMUploadModel
import com.client.common.utils.UserInfoHelper
import com.client.tarot.android.R
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.jalbeza.baselibrary.utils.ext.getAppString
import app.model.MessageInfo
import org.greenrobot.eventbus.EventBus
import java.io.File

object IMMessageSender {

    private val uploadModels = arrayListOf<IMUploadModel>()

    /**
     * This is the payload sent with the push; for uid "42" it is {user=42, action=im}.
     */
    private fun buildPushPayload(userId: String): Map<String, Any?> {
        val payloadMap = hashMapOf<String, Any?>()
        payloadMap["user"] = userId
        payloadMap["action"] = "im"
        return payloadMap
    }

    fun sendMessage2(message: IMMessage, resend: Boolean): Boolean {
        // A true result means only that the request reached the SDK, not that it was delivered;
        // the outcome comes later through SendCallback.
        return if (IMHelper.isLoggedIn()) {
            val service = NIMClient.getService(MsgService::class.java)
            service.sendMessage(message, resend).setCallback(SendCallback(message))
            true
        } else {
            // Not logged in: trigger a re-login and report the message as not sent
            IMHelper.tryLogin()
            false
        }
    }

    fun sendImageMessage(
        sessionId: String?, sessionType: SessionTypeEnum?, url: String,
        lastIMMessage: IMMessage?
    ): IMMessage {
        val message = MessageBuilder.createImageMessage(sessionId, sessionType, File(url))
        // Media messages use a fixed localized push text instead of their content.
        message.pushContent = R.string.sd_other_user_messages_you_wf.getAppString()
        message.pushPayload = buildPushPayload(UserInfoHelper.getUid())
        // The message stays sending until the SDK replies; SendCallback then marks it success or fail.
        message.status = if (sendMessage2(
                message,
                false
            )
        ) MsgStatusEnum.sending else MsgStatusEnum.fail
        // The message is posted after its status is set, so subscribers first see sending or fail;
        // SendCallback may later change the status on this same instance.
        EventBus.getDefault().post(MessageInfo(message))
        UserInfoHelper.refreshUserInfo()
        return message
    }

    fun sendVideoMessage(
        sessionId: String?,
        sessionType: SessionTypeEnum?,
        url: String,
        duration: Long,
        width: Int,
        height: Int,
        lastIMMessage: IMMessage?
    ): IMMessage {
        // Duration, width and height are passed to the builder unchanged.
        val message = MessageBuilder.createVideoMessage(
            sessionId, sessionType,
            File(url), duration, width, height, null, null
        )
        message.pushContent = R.string.sd_other_user_messages_you_wf.getAppString()
        message.pushPayload = buildPushPayload(UserInfoHelper.getUid())
        message.status = if (sendMessage2(
                message,
                false
            )
        ) MsgStatusEnum.sending else MsgStatusEnum.fail
        EventBus.getDefault().post(MessageInfo(message))
        UserInfoHelper.refreshUserInfo()
        return message
    }

    /**
     * Generates Java overloads for the two defaulted flags.
     */
    @JvmOverloads
    fun sendTextMessage(
        sessionId: String?,
        sessionType: SessionTypeEnum?,
        text: String?,
        resend: Boolean = false,
        deleteAfterSend: Boolean = false
    ): IMMessage {
        val message = MessageBuilder.createTextMessage(sessionId, sessionType, text)
        // The delete-after-send flag is stored as a message extension whether it is true or false.
        IMMessageUtils.putExtension(message, "DELETE_AFTER_SEND", deleteAfterSend)
        // Text messages use their own text as the push content.
        message.pushContent = text
        message.pushPayload = buildPushPayload(UserInfoHelper.getUid())
        // Only this builder forwards resend; the image and video builders always pass false.
        message.status = if (sendMessage2(
                message,
                resend
            )
        ) MsgStatusEnum.sending else MsgStatusEnum.fail
        EventBus.getDefault().post(MessageInfo(message))
        UserInfoHelper.refreshUserInfo()
        return message
    }

    /**
     * Success, failure and exception all call the same notifier; each first marks the message as
     * sent or failed. The error code and exception are dropped.
     */
    class SendCallback(private val message: IMMessage) : RequestCallback<Void?> {
        override fun onSuccess(result: Void?) {
            message.status = MsgStatusEnum.success
            IMMessageUtils.notifyMessageSent(message)
        }

        override fun onFailed(code: Int) {
            message.status = MsgStatusEnum.fail
            IMMessageUtils.notifyMessageSent(message)
        }

        override fun onException(exception: Throwable?) {
            message.status = MsgStatusEnum.fail
            IMMessageUtils.notifyMessageSent(message)
        }
    }
}
