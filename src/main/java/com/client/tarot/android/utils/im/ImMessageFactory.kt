package com.client.tarot.android.utils.im

import app.logging.XlogHttpLogger
import app.model.MessageInfo
import org.greenrobot.eventbus.EventBus
import com.client.common.databean.ImMessageModel
import com.client.common.databean.LivingChatReportRequest
import com.client.common.http.HttpClientHolder
import com.client.common.http.databean.execute
import com.client.common.utils.ImageUtils
import com.client.common.utils.MediaUploader
import com.client.common.utils.report.ReportAnalytics
import com.google.gson.Gson
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import network.ApiException
import android.os.Handler
import android.os.Looper
import com.client.common.databean.IMCustomType
import com.client.common.utils.UserInfoHelper
import com.jalbeza.baselibrary.utils.ext.launchSafely
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum

/**
 * IM消息发送工厂类
 *
 * 提供用于发送IM消息的统一入口，同时封装了图片/视频上传和错误处理逻辑。
 */
object ImMessageFactory {

    /**
     * 发送IM消息的主入口方法
     *
     * 根据消息类型处理上传，然后上报消息记录。
     *
     * @param msgType 消息类型（2=图片, 3=视频）
     * @param imMessageModel 包含消息内容和配置的模型
     * @param content 原始内容（文件路径或文本）
     * @param message IM消息对象
     * @param sessionId 会话ID
     * @param resend 是否为重新发送
     */
    suspend fun sendImMessage(
        msgType: Int,
        imMessageModel: ImMessageModel,
        content: String,
        message: IMMessage?,
        sessionId: String?,
        resend: Boolean
    ) {
        when (msgType) {
            2 -> {
                XlogHttpLogger.logInfo("uploadMultiMedia","uploadImageEx before")
                // For images, content changes from the local path to the upload result.
                imMessageModel.content = MediaUploader.uploadImage(content)
                XlogHttpLogger.logInfo("uploadMultiMedia","uploadImageEx after")

            }

            3 -> {
                // The thumbnail is uploaded before the video; if no thumbnail info is found, a
                // null URL is passed.
                val videoInfo = ImageUtils.getVideoThumbnail(content)
                imMessageModel.thumb =
                    MediaUploader.uploadImage(videoInfo?.url, true)
                imMessageModel.content =
                    MediaUploader.uploadVideo(content, {}, {})
            }
        }

        message?.uuid?.let { notUploaded.remove(it) }

        // Replace the content with the model's JSON so the report carries the uploaded URLs rather
        // than the local file path.
        message?.content = Gson().toJson(imMessageModel)

        XlogHttpLogger.logInfo("uploadMultiMedia","postImRecord before")
        postImRecord(
            if (imMessageModel.channelId == null) 1 else 2,
            message,
            LivingChatReportRequest(
                content = message?.content, toUid = sessionId?.toLong()
            ),
            resend
        )
        XlogHttpLogger.logInfo("uploadMultiMedia","postImRecord after")

        // Sending is cleared only after the report call returns.
        setSending(false)

        handler.sendEmptyMessage(1)
    }

    /**
     * 发送IM消息
     * @param message IM消息对象
     * @param scene 消息类型（2=频道消息）
     * @param livingChatReportRequest 发送消息请求体
     * **/
    suspend fun reportImMessage(message: IMMessage?, scene: Int, livingChatReportRequest: LivingChatReportRequest, resend: Boolean) {
        prepareReport(message)
        val imModel = Gson().fromJson(message?.content, ImMessageModel::class.java)
        when (scene) {
            2 -> {
                HttpClientHolder.getServiceConfigOrDefault().sendLivingOrderChat(imModel.channelId, livingChatReportRequest)
            }

            else -> {
                HttpClientHolder.getServiceConfigOrDefault().sendLivingChatReport(livingChatReportRequest)
            }
        }.execute()
        onSendFinished(message, resend)
    }

    // 发送消息的回调函数
    private class SendResultCallback(
        private val message: IMMessage?,
        private val resend: Boolean,
        private val scene: Int,
    ) : (ApiException) -> Unit {
        // 发送失败
        override fun invoke(error: ApiException) {
            onSendError(message, error.errCode, resend, scene)
        }
    }

    class SendMessageRequestCallback internal constructor(
        private val message: IMMessage?
    ) : RequestCallback<Void> {
        override fun onSuccess(param: Void?) {
            updateLocalMessage(message)
            EventBus.getDefault().post(MessageInfo(message = message))
            recordUuid(message?.uuid)
            val params = buildTrackParams(message)
            // The receiver id is added only when buildTrackParams returns a non-null list.
            params?.add("receiverid" to message?.sessionId)
            ReportAnalytics.reportEvent("im_send_success",
                params
            )
        }

        /**
         * Both NIM failure paths prefix the reason with "nim:" so analytics can tell SDK failures
         * apart.
         */
        override fun onFailed(code: Int) {
            onFail("nim:$code")
        }

        override fun onException(exception: Throwable?) {
            onFail("nim:${exception?.message}")
        }

        private fun onFail(errCode: String?) {
            scheduleTimeout(message, 2, 5000L)
            // The fail status is set before updateLocalMessage, so both the stored message and
            // the posted event carry the fail status.
            message?.status = MsgStatusEnum.fail
            updateLocalMessage(message)
            EventBus.getDefault().post(MessageInfo(message = message))
            ReportAnalytics.reportEvent("im_send_fail", listOf("ReceiverId" to message?.sessionId, "reason" to errCode))
        }
    }

    private class LocalSaveResultCallback(
        private val message: IMMessage?,
        private val resend: Boolean,
    ) : (ApiException) -> Unit {
        override fun invoke(error: ApiException) {
            message?.status = MsgStatusEnum.fail
            EventBus.getDefault().post(MessageInfo(message = message))
            // A first send saves the message locally and clears unread; a resend updates the
            // stored message instead of saving a second copy.
            if (!resend) {
                // 保存消息到本地
                NIMClient.getService(MsgService::class.java).saveMessageToLocal(message, false)
                NIMClient.getService(MsgService::class.java).clearUnreadCount(
                    message?.sessionId,
                    message?.sessionType
                )
            } else {
                NIMClient.getService(MsgService::class.java).updateIMMessage(message)
            }
            setSending(false)
            updateMessageStatus(message, 3)
        }
    }

    // ==================== 消息创建与发送 ====================

    /** Failed messages whose failure icon is due: uuid to 2 (delivery timed out) or 3 (not accepted). */
    private val failureStates = mutableMapOf<String, Int>()

    /** Uuids of the messages the IM service has delivered. */
    private val deliveredUuids = mutableSetOf<String>()

    /** Media messages wait here and go out one at a time (upload, then report). */
    private val pendingMedia = ArrayDeque<PendingMedia>()

    /** Media messages, by uuid, whose file has not been uploaded yet. */
    private val notUploaded = mutableMapOf<String, PendingMedia>()

    private var sending = false

    private class PendingMedia(
        val msgType: Int,
        val model: ImMessageModel,
        val path: String,
        val message: IMMessage,
        val sessionId: String?
    )

    /** Message 1 starts the next queued media message. */
    private val handler = Handler(Looper.getMainLooper()) { msg ->
        if (msg.what == 1) sendNextMedia()
        true
    }

    private fun setSending(value: Boolean) {
        sending = value
    }

    private fun sendNextMedia() {
        if (sending) return
        val next = pendingMedia.removeFirstOrNull() ?: return
        setSending(true)
        launchSafely({
            sendImMessage(next.msgType, next.model, next.path, next.message, next.sessionId, false)
        }, LocalSaveResultCallback(next.message, false), {
            if (!sending) handler.sendEmptyMessage(1)
        })
    }

    /** A message of the app's JSON form (ImMessageModel) from the current user to targetId. */
    private fun buildMessage(model: ImMessageModel, targetId: String?, sessionType: SessionTypeEnum): IMMessage {
        val message = MessageBuilder.createTextMessage(targetId, sessionType, Gson().toJson(model))
        message.fromAccount = UserInfoHelper.getUid()
        message.direct = MsgDirectionEnum.Out
        return message
    }

    /** A message shown only in this app's list, never sent. */
    private fun buildLocalMessage(type: Int, content: String, channelId: Long?, targetId: String?, sessionType: SessionTypeEnum): IMMessage {
        val model = ImMessageModel(type, content, messageTime = System.currentTimeMillis(), channelId = channelId, local = true)
        return buildMessage(model, targetId, sessionType).also { it.status = MsgStatusEnum.success }
    }

    private fun putFlags(message: IMMessage, vararg flags: Pair<String, Boolean>) {
        flags.forEach { IMMessageUtils.putExtension(message, it.first, it.second) }
    }

    /**
     * Creates a text message and sends it: reported to the server (the order chat when channelId
     * is set), then delivered by IM. The flags travel in the message's remote extension.
     */
    @JvmOverloads
    fun createTextMessage(
        channelId: Long?,
        targetId: String?,
        sessionType: SessionTypeEnum,
        content: String,
        isSystem: Boolean,
        isFinger: Boolean,
        showMarBefore: Boolean = false
    ): IMMessage {
        val model = ImMessageModel(IMCustomType.TXT.type, content, messageTime = System.currentTimeMillis(),
            channelId = channelId, avatar = UserInfoHelper.getAvatar())
        val message = buildMessage(model, targetId, sessionType)
        putFlags(message, "isSystem" to isSystem, "isFinger" to isFinger, "showMarBefore" to showMarBefore)
        val scene = if (channelId == null) 1 else 2
        launchSafely({
            postImRecord(scene, message, LivingChatReportRequest(message.content, targetId?.toLongOrNull()), false)
        }, LocalSaveResultCallback(message, false))
        return message
    }

    /**
     * Creates an image (messageType 2) or video (3) message from a local file and queues it; the
     * file is uploaded before the message is reported and delivered.
     */
    @JvmOverloads
    fun createMediaMessage(
        channelId: Long?,
        targetId: String?,
        sessionType: SessionTypeEnum,
        path: String,
        size: String,
        forward: Boolean,
        messageType: Int,
        isFinger: Boolean = false,
        showMarBefore: Boolean = false
    ): IMMessage {
        val model = ImMessageModel(messageType, path, size = size, messageTime = System.currentTimeMillis(),
            channelId = channelId, avatar = UserInfoHelper.getAvatar())
        val message = buildMessage(model, targetId, sessionType)
        putFlags(message, "forward" to forward, "isFinger" to isFinger, "showMarBefore" to showMarBefore)
        val pending = PendingMedia(messageType, model, path, message, targetId)
        notUploaded[message.uuid] = pending
        pendingMedia.addLast(pending)
        handler.sendEmptyMessage(1)
        return message
    }

    /** A local message of the given type (typing indicator and the like), never sent. */
    fun createChatMessage(type: Int, sessionId: String?, channelId: Long?, sessionType: SessionTypeEnum): IMMessage {
        return buildLocalMessage(type, "", channelId, sessionId, sessionType)
    }

    /** A local hint line (pull to load, no more history …) showing content. */
    fun createTipMessage(content: String, channelId: Long?, targetId: String?, sessionType: SessionTypeEnum): IMMessage {
        return buildLocalMessage(IMCustomType.PULL_TO_LOAD_HISTORY_RECORDS_TIPS.type, content, channelId, targetId, sessionType)
    }

    /** A local system tip showing content. */
    fun createTextTipMessage(content: String, channelId: Long?, targetId: String?, sessionType: SessionTypeEnum): IMMessage {
        return buildLocalMessage(IMCustomType.SYSTEM_TIPS.type, content, channelId, targetId, sessionType)
    }

    /** An empty hint line, the placeholder a list starts with. */
    fun createEmptyTipMessage(channelId: Long?, targetId: String?, sessionType: SessionTypeEnum): IMMessage {
        return buildLocalMessage(IMCustomType.PULL_TO_LOAD_HISTORY_RECORDS_TIPS.type, "", channelId, targetId, sessionType)
    }

    /** Sends a content-less message of the given type (typing, typing end) by IM only. */
    fun sendCustomMessage(type: Int, channelId: Long?, targetId: String?) {
        if (!IMHelper.isLoggedIn()) return
        val model = ImMessageModel(type, "", messageTime = System.currentTimeMillis(), channelId = channelId)
        NIMClient.getService(MsgService::class.java).sendMessage(buildMessage(model, targetId, SessionTypeEnum.P2P), false)
    }

    private suspend fun postImRecord(scene: Int, message: IMMessage?, request: LivingChatReportRequest, resend: Boolean) {
        try {
            reportImMessage(message, scene, request, resend)
        } catch (e: ApiException) {
            SendResultCallback(message, resend, scene).invoke(e)
        }
    }

    private fun prepareReport(message: IMMessage?) {
        message ?: return
        failureStates.remove(message.uuid)
        message.status = MsgStatusEnum.sending
    }

    /** The server took the message: deliver it by IM. */
    private fun onSendFinished(message: IMMessage?, resend: Boolean) {
        message ?: return
        val callback = SendMessageRequestCallback(message)
        if (!IMHelper.isLoggedIn()) {
            IMHelper.tryLogin()
            callback.onFailed(-1)
            return
        }
        NIMClient.getService(MsgService::class.java).sendMessage(message, resend).setCallback(callback)
    }

    private fun onSendError(message: IMMessage?, errCode: Int, resend: Boolean, scene: Int) {
        ReportAnalytics.reportEvent("im_send_fail", listOf("ReceiverId" to message?.sessionId, "reason" to "server:$errCode", "scene" to scene))
        message ?: return
        message.status = MsgStatusEnum.fail
        if (resend) {
            updateLocalMessage(message)
        } else {
            NIMClient.getService(MsgService::class.java).saveMessageToLocal(message, false)
        }
        updateMessageStatus(message, 3)
    }

    private fun updateLocalMessage(message: IMMessage?) {
        message ?: return
        NIMClient.getService(MsgService::class.java).updateIMMessage(message)
    }

    private fun recordUuid(uuid: String?) {
        uuid ?: return
        deliveredUuids.add(uuid)
        failureStates.remove(uuid)
    }

    /** After delayMillis a still failed message gets its failure icon (state). */
    private fun scheduleTimeout(message: IMMessage?, state: Int, delayMillis: Long) {
        message ?: return
        handler.postDelayed({
            if (message.status == MsgStatusEnum.fail) {
                updateMessageStatus(message, state)
            }
        }, delayMillis)
    }

    private fun updateMessageStatus(message: IMMessage?, state: Int) {
        message ?: return
        failureStates[message.uuid] = state
        EventBus.getDefault().post(MessageInfo(message = message))
    }

    /** True when a failed message is to show its failure (tap to resend) icon. */
    fun shouldShowSendFailure(message: IMMessage?): Boolean {
        return message?.status == MsgStatusEnum.fail && failureStates.containsKey(message.uuid)
    }

    /** A list row must be bound again although the status is unchanged: its failure icon is due. */
    fun checkShowConsultationFinishText(message: IMMessage?): Boolean = shouldShowSendFailure(message)

    /** Sends a failed message again, the same way as the first time. */
    fun resendMessage(message: IMMessage?) {
        message ?: return
        if (deliveredUuids.contains(message.uuid)) return
        failureStates.remove(message.uuid)
        message.status = MsgStatusEnum.sending
        EventBus.getDefault().post(MessageInfo(message = message))
        val pending = notUploaded[message.uuid]
        if (pending != null) {
            launchSafely({
                sendImMessage(pending.msgType, pending.model, pending.path, message, pending.sessionId, true)
            }, LocalSaveResultCallback(message, true))
            return
        }
        val model = Gson().fromJson(message.content, ImMessageModel::class.java)
        val scene = if (model.channelId == null) 1 else 2
        launchSafely({
            postImRecord(scene, message, LivingChatReportRequest(message.content, message.sessionId?.toLongOrNull()), true)
        }, LocalSaveResultCallback(message, true))
    }

    /** Analytics params of a message: type, channel and time; null when its content is not the app's JSON. */
    fun getReportParams(message: IMMessage?): MutableList<Pair<String, Any?>>? {
        val model = try {
            Gson().fromJson(message?.content, ImMessageModel::class.java)
        } catch (e: Exception) {
            null
        } ?: return null
        return mutableListOf("msgtype" to model.messageType, "channelid" to model.channelId, "msgtime" to model.messageTime,
            "msgid" to message?.uuid)
    }

    private fun buildTrackParams(message: IMMessage?) = getReportParams(message)

    fun buildLogParams(message: IMMessage?) = getReportParams(message)
}
