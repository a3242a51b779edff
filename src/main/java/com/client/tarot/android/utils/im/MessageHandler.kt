/*
 * Routes incoming IM messages from the NIM SDK observer to session-status updates, order-history
 * cleanup, an EventBus `MessageRecord` broadcast and local notifications. It also turns message or
 * recent-contact content into short preview strings. Each message's content is parsed as an
 * `ImMessageModel` JSON object to tell custom order or typed messages apart from plain SDK
 * messages. When parsing fails, the code falls back to the SDK message type or the raw content.
 * `handleMessage` runs its steps in a fixed order: mark online, delete order history, post the
 * record, then notify. Errors from the notification step are caught there and reported.
 */
package com.client.tarot.android.utils.im

import app.config.ApiConfig
import app.logging.XlogHttpLogger
import app.model.MessageRecord
import app.online.NetState
import app.online.OnlineState
import app.online.OnlineStateCache
import app.online.OnlineStatus
import org.greenrobot.eventbus.EventBus
import com.client.common.databean.IMCustomType
import com.client.common.databean.ImMessageModel
import com.client.common.utils.UserInfoHelper
import com.client.common.utils.report.ReportAnalytics
import com.client.tarot.android.databean.event.OrderIMMessageEvent
import com.client.tarot.android.module.tarot.VideoHelper
import com.client.tarot.android.socket.NotificationHelper
import com.google.gson.Gson
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.msg.model.RecentContact

object MessageHandler {
    /**
     * Forwards every batch the SDK delivers to `onMessagesReceived`. The object only reacts to
     * messages once this observer has been registered with the SDK.
     */
    val observer: Observer<List<IMMessage>> = Observer { imMessages -> onMessagesReceived(imMessages) }

    private fun onMessagesReceived(imMessages: List<IMMessage>) {
        XlogHttpLogger.logInfo("IM接收到消息", "size:${imMessages.size}")
        imMessages.forEach {
            // Only peer-to-peer messages are processed; any other session type in the batch is
            // logged in the count and then dropped.
            if (SessionTypeEnum.P2P == it.sessionType) {
                handleMessage(it)
            }
        }
    }

    /**
     * 处理单条消息
     */
    private fun handleMessage(imMessage: IMMessage) {
        XlogHttpLogger.logInfo("handleChatMessage", "content:${imMessage.content}")

        // The receive-success event is tracked only for incoming messages, so messages this
        // account sent that reach the observer are not counted.
        if (imMessage.direct == MsgDirectionEnum.In) {
            ReportAnalytics.trackEvent("im_receive_success", ImMessageFactory.buildLogParams(imMessage))
        }
        try {
            // Messages from session "111111" skip online marking and history deletion, but they
            // are still posted on EventBus and passed to the notification step.
            if (imMessage.sessionId != "111111") {
                markSessionOnline(imMessage)
                // If the content is not a JSON object, or is null, the model is null and only the
                // history deletion below is skipped.
                val imMessageModel = runCatching {
                    Gson().fromJson(imMessage.content, com.client.common.databean.ImMessageModel::class.java)
                }.getOrNull()
                // A parsed model with any non-null `channelId` counts as an order message here,
                // including a `channelId` of 0.
                if (imMessageModel?.channelId != null) {
                    //订单消息，删除该消息的聊天记录
                    NIMClient.getService(com.netease.nimlib.sdk.msg.MsgService::class.java)
                        .deleteChattingHistory(imMessage)
                }
            }
            // 发送EventBus事件
            EventBus.getDefault().post(MessageRecord(imMessage))

            // 处理通知推送
            handlePushNotification(imMessage)

        } catch (e: Exception) {
            // Catches anything thrown by the steps above, including the exception that
            // `handlePushNotification` rethrows. By that point the `MessageRecord` may already
            // have been posted.
            com.client.common.utils.report.ReportAnalytics.trackEvent("im_message_analysis_error", listOf(
                "message" to "recentMessageId:${imMessage.uuid},content:${imMessage.content},message:${e.message}",
                "sessionlist" to false
            ))
            XlogHttpLogger.logInfo("handleChatMessage", "error:${e.message}")

        }
    }

    /**
     * `channelId` must be neither null nor 0, and the message must not be a typing message. A null
     * `isCeremony` passes, because only an explicit false blocks the notification.
     */
    private fun shouldNotify(imMessage: IMMessage, imMessageModel: ImMessageModel?): Boolean {
        // 不触发条件：
        // 1. 登录者和发送者相同
        // 2. 正在通话中
        // 3. 没有 channelId
        // 4. 是正在输入
        // 5. isCeremony 为 false
        return imMessage.fromAccount != UserInfoHelper.getUid() &&
            !VideoHelper.isInCall() &&
            imMessageModel?.channelId != null &&
            imMessageModel?.channelId != 0L &&
            imMessageModel?.isNotTypingType() == true &&
            imMessageModel?.isCeremony != false
    }

    /**
     * Only the remote side of a message received within 30 seconds of its timestamp is marked
     * online. For example, a message stamped 25,000 ms ago qualifies, while one stamped 31,000 ms
     * ago does not, and outgoing messages never do.
     */
    private fun markSessionOnline(imMessage: IMMessage) {
        // 接收到30秒内的消息才标记在线
        val isReceivedRecently = imMessage.direct == MsgDirectionEnum.In &&
            (System.currentTimeMillis() - imMessage.time < 30_000L)
        if (isReceivedRecently) {
            // The state is keyed by `sessionId`, which for a P2P message is the other account,
            // with the network state left unknown.
            OnlineStateCache.putState(
                imMessage.sessionId,
                OnlineState(
                    0,
                    netState = NetState.Unkown,
                    onlineState = OnlineStatus.Online
                )
            )
        }
    }

    private fun postOrderEvent(imMessageModel: ImMessageModel?) {
        // Only advisor accounts receive `OrderIMMessageEvent`; for other users the call does
        // nothing.
        if (UserInfoHelper.isAdvisor()) {
            EventBus.getDefault().post(OrderIMMessageEvent(imMessageModel?.channelId))
        }
    }

    /**
     * 处理通知推送和EventBus
     */
    private fun handlePushNotification(imMessage: IMMessage) {
        var imMessageModel: ImMessageModel? = null
        // Yields the parsed `channelId`, or enters the catch branch when the content cannot be
        // parsed into a model.
        val channelId = try {
            imMessageModel =
                Gson().fromJson(imMessage.content, com.client.common.databean.ImMessageModel::class.java)
            // A null result from `fromJson` is turned into an exception here, so null content is
            // handled like unparsable content.
            imMessageModel!!.channelId
        } catch (e: Throwable) {
            // 普通聊天消息
            if (imMessage.fromAccount != UserInfoHelper.getUid() && !VideoHelper.isInCall() && ApiConfig.isSessionExpired) {
                // 使用公共函数预处理消息内容，直接传递处理后的内容
                val contentPreview = getMessagePreview(imMessage)
                // The notification is shown asynchronously after the user lookup completes. If no
                // user data comes back, it is shown with a null name.
                IMHelper.fetchUserInfo2(imMessage.sessionId) { userData ->
                    // 提取跳转链接并显示通知
                    val jumpUrl = imMessage.pushPayload?.get("jumpUrl")?.toString()
                    NotificationHelper.showImChatNotification(
                        userData?.name,
                        contentPreview,
                        imMessage.sessionId,
                        jumpUrl,
                    )
                }
            }
            // `imMessageModel` is still null here whenever this branch runs, so `shouldNotify`
            // fails on its `channelId` check.
            if (shouldNotify(imMessage, imMessageModel)) {
                postOrderEvent(imMessageModel)
            }
            // Rethrowing after the fallback notification means `handleMessage` reports this
            // message as an analysis error.
            throw e
        }
        // Both branches show the same notification under the same conditions: not sent by the
        // current user, no call in progress, and `ApiConfig.isSessionExpired` true.
        if (channelId != null) {
            // 订单消息
            if (imMessage.fromAccount != UserInfoHelper.getUid() && !VideoHelper.isInCall() && ApiConfig.isSessionExpired) {
                // 使用公共函数预处理消息内容，直接传递处理后的内容
                val contentPreview = getMessagePreview(imMessage)
                IMHelper.fetchUserInfo2(imMessage.sessionId) { userData ->
                    // 提取跳转链接并显示通知
                    val jumpUrl = imMessage.pushPayload?.get("jumpUrl")?.toString()
                    NotificationHelper.showImChatNotification(
                        userData?.name,
                        contentPreview,
                        imMessage.sessionId,
                        jumpUrl,
                    )
                }
            }
            // 是顾问且不是正在通话时，推送订单事件
            if (shouldNotify(imMessage, imMessageModel)) {
                // Reached only after `shouldNotify` has confirmed a non-zero `channelId`, so the
                // event always carries a real channel.
                postOrderEvent(imMessageModel)
            }
        } else {
            // 普通聊天消息
            if (imMessage.fromAccount != UserInfoHelper.getUid() && !VideoHelper.isInCall() && ApiConfig.isSessionExpired) {
                // 使用公共函数预处理消息内容，直接传递处理后的内容
                val contentPreview = getMessagePreview(imMessage)
                IMHelper.fetchUserInfo2(imMessage.sessionId) { userData ->
                    // 提取跳转链接并显示通知
                    val jumpUrl = imMessage.pushPayload?.get("jumpUrl")?.toString()
                    NotificationHelper.showImChatNotification(
                        userData?.name,
                        contentPreview,
                        imMessage.sessionId,
                        jumpUrl,
                    )
                }
            }
            // 是顾问且不是正在通话时，推送订单事件
            if (shouldNotify(imMessage, imMessageModel)) {
                // Here `channelId` is null, so `shouldNotify` returns false and no order event is
                // posted from this branch.
                postOrderEvent(imMessageModel)
            }
        }
    }
    /**
     * 根据消息类型返回对应的预览文本
     */
    fun getMessagePreview(imMessage: IMMessage?): String? {
        // Custom JSON messages map image, video and order types to fixed tags, and any other type
        // returns the model's own content. If parsing throws, the SDK message type decides
        // instead, and plain messages return their raw content.
        return try {
            val imMessageModel =
                Gson().fromJson(imMessage?.content, com.client.common.databean.ImMessageModel::class.java)
            when {
                imMessageModel?.messageType == IMCustomType.IMAGE.type -> "[picture]"
                imMessageModel?.messageType == IMCustomType.VIDEO.type -> "[video]"
                imMessageModel?.messageType == IMCustomType.ORDER.type -> "[card]"
                else -> imMessageModel?.content
            }
        } catch (e: Exception) {
            // 处理非自定义消息类型
            if (imMessage?.msgType == MsgTypeEnum.image) {
                "[picture]"
            } else if (imMessage?.msgType == MsgTypeEnum.video) {
                "[video]"
            } else {
                // Reached for text and every other SDK type that is neither image nor video. The
                // result is null when the message itself is null.
                imMessage?.content
            }
        }
    }


    fun getRecentContactPreview(recentContact: RecentContact?): String {
        // A missing contact or message type gives an empty preview rather than null.
        if (recentContact == null || recentContact.msgType == null) {
            return ""
        }
        try {
            val imMessageModel = Gson().fromJson(recentContact.content, com.client.common.databean.ImMessageModel::class.java)
            return when {
                imMessageModel != null && imMessageModel.messageType == IMCustomType.IMAGE.type -> "[picture]"
                imMessageModel != null && imMessageModel.messageType == IMCustomType.VIDEO.type -> "[video]"
                imMessageModel != null && imMessageModel.messageType == IMCustomType.ORDER.type -> "[card]"
                // Service and ceremony custom types share the "[Recommend]" tag.
                imMessageModel != null && (imMessageModel.messageType == IMCustomType.SERVICE.type || imMessageModel.messageType == IMCustomType.CEREMONY.type) -> "[Recommend]"
                // Only TXT custom messages expose their content. Any other type, or a null parse
                // result such as empty content, falls to "[upgrade card]".
                imMessageModel != null && imMessageModel.messageType == IMCustomType.TXT.type -> imMessageModel.content
                else -> "[upgrade card]"
            }
        } catch (e: Exception) {
            // 处理非自定义消息类型
            return if (recentContact.msgType == MsgTypeEnum.image) {
                "[picture]"
            } else if (recentContact.msgType == MsgTypeEnum.video) {
                "[video]"
            } else {
                // On parse failure, only SDK text messages show their raw content; all other
                // non-image, non-video types become "[upgrade card]".
                if (recentContact.msgType == MsgTypeEnum.text) {
                    recentContact.content
                } else {
                    "[upgrade card]"
                }
            }
        }
    }


    fun getContentPreview(content: String?): String? {
        try {
            // Unlike the other preview methods, this one adds a "[candle]" tag and returns `null`
            // for null or empty input, since a null model yields null content.
            val imMessageModel = Gson().fromJson(content, com.client.common.databean.ImMessageModel::class.java)
            return when {
                // Custom types with no tag here, such as TXT, fall to the `else` branch and return
                // the model's content field.
                imMessageModel!=null&&imMessageModel.messageType == IMCustomType.IMAGE.type -> "[picture]"
                imMessageModel!=null&&imMessageModel.messageType == IMCustomType.VIDEO.type -> "[video]"
                imMessageModel!=null&&imMessageModel.messageType == IMCustomType.ORDER.type -> "[card]"
                imMessageModel!=null&&imMessageModel.messageType == IMCustomType.CANDLE.type -> "[candle]"
                imMessageModel!=null&&(imMessageModel.messageType == IMCustomType.SERVICE.type || imMessageModel.messageType == IMCustomType.CEREMONY.type) -> "[Recommend]"
                else -> imMessageModel?.content
            }
        } catch (_: Exception) {
            // 处理非自定义消息类型
            return content
        }
    }
}
