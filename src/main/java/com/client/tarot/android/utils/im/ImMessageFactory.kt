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

        // Replace the content with the model's JSON so the report carries the uploaded URLs rather
        // than the local file path.
        message?.content = Gson().toJson(imMessageModel)

        XlogHttpLogger.logInfo("uploadMultiMedia","postImRecord before")
        postImRecord(
            if (imMessageModel.channelId == null) 1 else 2,
            message,
            LivingChatReportRequest(
                content = message?.content, receiveId = sessionId?.toLong()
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
            updateLocalMessage(message)
            // The fail status is set after updateLocalMessage, so the posted event carries the
            // fail status.
            message?.status = MsgStatusEnum.fail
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
}
