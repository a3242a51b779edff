/*
 * Builds and posts system notifications for IM chat messages, server pushes and incoming voice
 * calls, and sends taps on push data to the in-app command dispatcher. Every notification opens
 * LaunchActivity through an explicit PendingIntent whose action carries the tap target. Chat and
 * push notifications take IDs from one shared counter. Chat IDs are also filed under their
 * contact, so enterChatSession can cancel them and, while that contact's chat stays open, new ones
 * are suppressed. Voice-call notifications are posted with the channel ID as tag and a separate
 * counter, and only the latest one is remembered for cancelling.
 */
package com.client.tarot.android.socket

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build

import androidx.core.app.NotificationCompat

import app.context.AppContextHolder
import app.logging.XlogHttpLogger

import com.alibaba.fastjson.JSON
import com.client.common.utils.CommonUtils
import com.client.tarot.android.R
import com.client.tarot.android.command.CommandDispatcher
import com.client.tarot.android.module.launch.LaunchActivity
import com.client.tarot.android.module.tarot.VideoHelper
import com.client.tarot.android.utils.LoginNavigator
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.jalbeza.baselibrary.base.activity.BaseActivity
import com.jalbeza.baselibrary.utils.ext.getAppString

/**
 * 负责构建、显示和取消系统通知，并处理推送数据的跳转
 */
object NotificationHelper {

    /** 推送负载的键名 */
    val payloadKey: String = "payload"

    /** IM 聊天通知渠道 ID */
    private val imChatChannelId = "IM_CHAT"

    /** 语音通话通知渠道 ID */
    private val audioChatChannelId = "AUDIO_CHAT"

    /** 通知自增计数器 */
    private var notificationCounter = 0
    /** 语音通知独立计数器 */
    private var audioNotificationCounter = 0
    /** 最近一次语音通知的 ID */
    private var lastAudioNotificationId = 0

    /** 每个会话对应的通知 ID 列表，用于按会话取消通知 */
    private val sessionNotificationIds = HashMap<String, ArrayList<Int>>()

    /** 当前正在聊天的会话 ID */
    private var chattingSessionId: String? = null

    /**
     * 处理推送数据：解析 jumpUrl 并分发指令
     */
    fun handleNotificationClick(activity: BaseActivity, json: String?) {
        // If parsing yields null, the tap is dropped and nothing is dispatched or opened.
        val dataBean = JSON.parseObject(json) ?: return
        val jumpUrl = dataBean.getString("jumpUrl")
        // During an active video call the tap is ignored entirely, so neither the jump target nor
        // the login screen interrupts the call.
        if (VideoHelper.isInCall()) {
            return
        }
        // A non-empty jumpUrl goes to CommandDispatcher with the source tag "push"; a missing or
        // empty one falls back to LoginNavigator.
        if (!jumpUrl.isNullOrEmpty()) {
            CommandDispatcher.dispatch(activity, jumpUrl, "push")
        } else {
            LoginNavigator.navigateToLogin(activity)
        }
    }

    /**
     * 显示 IM 聊天消息通知
     */
    @SuppressLint("UnspecifiedImmutableFlag")
    fun showImChatNotification(title: String?, content: String?, contactId: String?, jumpUrl: String?) {
        // Both title and content must be non-empty, or no notification is shown; the open chat raises none.
        if (title.isNullOrEmpty() || content.isNullOrEmpty() || (contactId != null && contactId == chattingSessionId)) {
            return
        }
        val context = AppContextHolder.context
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager? ?: return

        val intent = Intent(if (jumpUrl.isNullOrEmpty()) "tarot://im_chat?contactId=$contactId" else jumpUrl)
        // The explicit component makes LaunchActivity receive the intent whatever its action is,
        // so no intent filter has to match the URL.
        intent.component = ComponentName(context, LaunchActivity::class.java)
        // From API 23 the PendingIntent is immutable; below that FLAG_UPDATE_CURRENT lets a later
        // matching intent with request code 0 update the existing PendingIntent instead of
        // creating another.
        val pendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE)
        } else {
            PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        }

        // Channels exist only from API 26; creating a channel whose ID already exists does not add
        // a second one, so repeating this for every message still leaves a single channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(imChatChannelId, R.string.app_name.getAppString(), NotificationManager.IMPORTANCE_HIGH)
            notificationManager.createNotificationChannel(channel)
        }

        // High priority with sound and vibration defaults governs heads-up display before API 26;
        // from API 26 the channel's IMPORTANCE_HIGH decides it instead.
        val notificationBuilder = NotificationCompat.Builder(context, imChatChannelId)
            .setContentTitle(title)
            .setContentText(content)
            .setWhen(System.currentTimeMillis())
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
            .setDefaults(Notification.DEFAULT_VIBRATE or Notification.DEFAULT_SOUND)
            .setVisibility(Notification.VISIBILITY_PUBLIC)
            .setPriority(NotificationCompat.PRIORITY_HIGH)

        // The counter is raised before use, so the first ID is 1. Chat and push notifications
        // share this sequence, so as it keeps rising, a new notification does not replace an
        // earlier one.
        notificationCounter++
        notificationManager.notify(notificationCounter, notificationBuilder.build())
        // IDs are filed only for a non-null contactId; cancelSessionNotifications reads and clears
        // this list when that contact's chat is entered.
        contactId?.let { sessionNotificationIds.getOrPut(it) { ArrayList() }.add(notificationCounter) }
        // The online-push log is written only in non-release builds.
        if (!CommonUtils.isReleaseBuild()) {
            XlogHttpLogger.logInfo("NotificationHelper", "IM message online push")
        }
    }

    /**
     * 显示推送消息通知，解析 pushPayLoadStr 中的标题、内容和跳转链接
     */
    @SuppressLint("UnspecifiedImmutableFlag")
    fun showPushNotification(pushPayLoadStr: String?) {
        if (pushPayLoadStr.isNullOrEmpty()) {
            return
        }
        val dataBean = JSON.parseObject(pushPayLoadStr) ?: return
        // Missing keys give null values, which are passed to the builder and intent as they are.
        val pushTitle = dataBean.getString("pushTitle")
        val pushContent = dataBean.getString("pushContent")
        val jumpUrl = dataBean.getString("jumpUrl")
        val context = AppContextHolder.context
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager? ?: return

        // jumpUrl becomes the intent action directly, with no fallback when it is missing.
        val intent = Intent(jumpUrl)
        intent.component = ComponentName(context, LaunchActivity::class.java)
        val pendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE)
        } else {
            PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Push notifications reuse the IM chat channel, so the user's settings for that
            // channel govern them too.
            val channel = NotificationChannel(imChatChannelId, R.string.app_name.getAppString(), NotificationManager.IMPORTANCE_HIGH)
            notificationManager.createNotificationChannel(channel)
        }

        val notificationBuilder = NotificationCompat.Builder(context, imChatChannelId)
            .setContentTitle(pushTitle)
            .setContentText(pushContent)
            .setWhen(System.currentTimeMillis())
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
            .setDefaults(Notification.DEFAULT_VIBRATE or Notification.DEFAULT_SOUND)
            .setVisibility(Notification.VISIBILITY_PUBLIC)
            .setPriority(NotificationCompat.PRIORITY_HIGH)

        // The ID comes from the shared counter but is not filed under any session, so entering a
        // chat never cancels a push notification.
        notificationCounter++
        notificationManager.notify(notificationCounter, notificationBuilder.build())
    }

    /**
     * 显示语音通话通知
     *
     * @param callerType 呼叫类型，仅为 1 时显示通知
     */
    @SuppressLint("UnspecifiedImmutableFlag")
    fun showAudioChatNotification(callerType: Int) {
        // The notification manager is looked up before callerType is checked, so any callerType
        // other than 1 returns after this lookup without posting anything.
        val context = AppContextHolder.context
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager? ?: return
        // This fixed action is what LaunchActivity receives when the call notification is tapped.
        val intent = Intent("com.client.tarot.action.Video")
        if (callerType == 1) {
            intent.component = ComponentName(context, LaunchActivity::class.java)
            val pendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE)
            } else {
                PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // A separate channel keeps call alerts apart from chat messages in the system's
                // per-channel settings.
                val channel = NotificationChannel(audioChatChannelId, R.string.app_name.getAppString(), NotificationManager.IMPORTANCE_HIGH)
                notificationManager.createNotificationChannel(channel)
            }
            val notificationBuilder = NotificationCompat.Builder(context, audioChatChannelId)
                .setContentTitle(String.format(R.string.text_audio_call_voice_match.getAppString(), R.string.app_name.getAppString()))
                .setContentText(R.string.text_video_tip_7.getAppString())
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_VIBRATE or Notification.DEFAULT_SOUND)
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .setPriority(NotificationCompat.PRIORITY_HIGH)

            // Audio IDs count independently of notificationCounter. Because they are posted with
            // the channel ID as tag, and Android keys notifications by tag and ID together, an
            // audio ID equal to a chat ID does not replace the chat notification.
            audioNotificationCounter++
            lastAudioNotificationId = audioNotificationCounter
            notificationManager.notify(audioChatChannelId, lastAudioNotificationId, notificationBuilder.build())
        }
    }

    /**
     * 取消当前正在显示的语音通话通知
     */
    fun cancelAudioChatNotification() {
        try {
            val notificationManager =
                AppContextHolder.context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
                    ?: return
            // Only the most recent audio notification is cancelled, matched by the tag and ID it
            // was posted with. Before any call notification the ID is still 0, which no posted
            // notification uses, so nothing is removed.
            notificationManager.cancel(audioChatChannelId, lastAudioNotificationId)
        } catch (th: Exception) {
            th.printStackTrace()
        }
    }

    /**
     * 进入聊天会话：设置当前聊天对端账号并取消该会话的通知
     *
     * @param accountId 对端用户账号 ID
     */
    fun enterChatSession(accountId: String?) {
        // The session is stored first so showImChatNotification suppresses this contact's messages
        // from now on. Passing null clears it, after which no contact is suppressed.
        chattingSessionId = accountId
        // Removes the notifications already shown for this contact.
        cancelSessionNotifications(accountId)
        val msgService = NIMClient.getService(MsgService::class.java)
        // The same account is reported to the NIM message service as a one-to-one chat.
        msgService.setChattingAccount(accountId, SessionTypeEnum.P2P)
    }

    /**
     * 取消指定会话的所有通知
     */
    private fun cancelSessionNotifications(sessionId: String?) {
        if (sessionId == null) {
            return
        }
        try {
            val notificationManager =
                AppContextHolder.context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
                    ?: return
            // Each stored ID is cancelled individually; IDs whose notifications the user has
            // already dismissed simply match nothing.
            sessionNotificationIds[sessionId]?.forEach { id ->
                notificationManager.cancel(id)
            }
            // The list is dropped so the next message from this contact starts a fresh one; if a
            // cancel throws, the catch below skips this removal.
            sessionNotificationIds.remove(sessionId)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
