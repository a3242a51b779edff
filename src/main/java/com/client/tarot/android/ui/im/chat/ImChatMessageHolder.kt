/*
 * Binds one IM message into a RecyclerView row by parsing its JSON content into ImMessageModel,
 * picking a chat item view by the model's messageType and adding it to the row's LinearLayout.
 * Only NIM text messages whose content parses are dispatched by type, and every other message gets
 * the unsupported view. When the remote extension embeds a previous message under
 * "last_immessage", that message's time replaces lastTime as the timestamp baseline. If the
 * current message was not sent by the logged-in user, the embedded message is also drawn as an
 * extra text item above the current one.
 */
package com.client.tarot.android.ui.im.chat

import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.client.common.databean.IMCustomType
import com.client.common.databean.ImMessageModel
import com.client.common.utils.UserInfoHelper
import com.client.tarot.android.ui.im.chat.chat_item.ChatAdvisorHasBeenBlockedMessageView
import com.client.tarot.android.ui.im.chat.chat_item.ChatCandleMessageView
import com.client.tarot.android.ui.im.chat.chat_item.ChatCeremonyRecommendMessageView
import com.client.tarot.android.ui.im.chat.chat_item.ChatExceptionOrderMessageView
import com.client.tarot.android.ui.im.chat.chat_item.ChatImageMessageView
import com.client.tarot.android.ui.im.chat.chat_item.ChatNoSupportMessageView
import com.client.tarot.android.ui.im.chat.chat_item.ChatOrderDividerMessageView
import com.client.tarot.android.ui.im.chat.chat_item.ChatOrderMessageView
import com.client.tarot.android.ui.im.chat.chat_item.ChatPullLoadHistoryMessageView
import com.client.tarot.android.ui.im.chat.chat_item.ChatServiceRecommendMessageView
import com.client.tarot.android.ui.im.chat.chat_item.ChatSystemTipsMessageView
import com.client.tarot.android.ui.im.chat.chat_item.ChatTextMessageView
import com.client.tarot.android.ui.im.chat.chat_item.ChatTypingMessageView
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.session.c

/**
 * Holder whose itemView must be a LinearLayout, and each bind builds fresh item views instead of
 * reusing child views.
 */
class ImChatMessageHolder(view: View) : RecyclerView.ViewHolder(view) {

    /**
     * The cast is lazy, so a row layout that is not a LinearLayout only fails with
     * ClassCastException on the first bind.
     */
    private val contentView by lazy { itemView as LinearLayout }

    /**
     * lastTime is the time of the preceding row and serves as the timestamp-gap baseline. scene is
     * forwarded to every item view that gets a bind call, and userStatus only to the
     * avatar-bearing types.
     */
    fun bindMessage(message: IMMessage?, lastTime: Long, scene: Int, userStatus: Int?) {
        val cv: LinearLayout = contentView
        // Views are recycled, so without this a rebound holder would stack the new items under the
        // old ones.
        cv.removeAllViews()
        val context = cv.context

        // Null content yields a null model and malformed JSON is caught as null, so both cases end
        // in the unsupported branch.
        val imMessageModel: ImMessageModel? = try {
            Gson().fromJson(message?.content, ImMessageModel::class.java)
        } catch (e: JsonParseException) {
            null
        }
        var beforeMessageModel: ImMessageModel? = null

        // Native non-text messages go to the unsupported view even if their content happened to
        // parse as JSON.
        val itemChat = if (message != null && MsgTypeEnum.text == message.msgType && imMessageModel != null) {
            // 远程扩展里带有上一条消息时，用上一条消息的时间计算时间间隔
            val remoteExtension = message.remoteExtension
            // This defaults to the previous row's time and is replaced below when the extension
            // carries an embedded previous message.
            var beforeTime: Long = lastTime
            if (remoteExtension?.isNotEmpty() == true && remoteExtension.containsKey("last_immessage")) {
                val immessageJson = remoteExtension.get("last_immessage") as String
                // The parsed model is kept outside this branch so the embedded message can also be
                // rendered above the current item.
                beforeMessageModel = Gson().fromJson<ImMessageModel>(
                    immessageJson,
                    ImMessageModel::class.java
                )
                beforeTime = beforeMessageModel.messageTime
            }
            // Dispatch is on the custom type code inside the payload, and codes not listed fall to
            // the else branch.
            when (imMessageModel.messageType) {
                IMCustomType.TXT.type -> ChatTextMessageView(context).also {
                    it.bindMessage(message, beforeTime, imMessageModel.messageTime, scene, userStatus)
                }

                IMCustomType.IMAGE.type -> ChatImageMessageView(
                    context
                ).also {
                    it.bindMessage(
                        message,
                        beforeTime,
                        imMessageModel.messageTime,
                        scene,
                        userStatus
                    )
                }

                // Video payloads reuse the image item view.
                IMCustomType.VIDEO.type -> ChatImageMessageView(
                    context
                ).also {
                    it.bindMessage(
                        message,
                        beforeTime,
                        imMessageModel.messageTime,
                        scene,
                        userStatus
                    )
                }

                // Order and rate payloads share one item view.
                IMCustomType.ORDER.type,
                IMCustomType.RATE.type -> ChatOrderMessageView(
                    context
                ).also {
                    it.bindMessage(
                        message,
                        beforeTime,
                        imMessageModel.messageTime,
                        scene,
                        userStatus
                    )
                }

                IMCustomType.EXCEPTION_ORDER.type -> ChatExceptionOrderMessageView(
                    context
                ).also {
                    it.bindMessage(
                        message,
                        beforeTime,
                        imMessageModel.messageTime,
                        scene,
                        userStatus
                    )
                }

                IMCustomType.CANDLE.type -> ChatCandleMessageView(
                    context
                ).also {
                    it.bindMessage(
                        message,
                        beforeTime,
                        imMessageModel.messageTime,
                        scene,
                        userStatus
                    )
                }

                // Service and ceremony recommendations, like the unsupported view, are bound
                // without userStatus.
                IMCustomType.SERVICE.type -> ChatServiceRecommendMessageView(
                    context
                ).also {
                    it.bindMessage(
                        message,
                        beforeTime,
                        imMessageModel.messageTime,
                        scene
                    )
                }

                IMCustomType.CEREMONY.type -> ChatCeremonyRecommendMessageView(
                    context
                ).also {
                    it.bind(
                        message,
                        beforeTime,
                        imMessageModel.messageTime,
                        scene
                    )
                }

                // These three tip-style items are bound without any times, so beforeTime has no
                // effect on them.
                IMCustomType.PULL_TO_LOAD_HISTORY_RECORDS_TIPS.type -> ChatPullLoadHistoryMessageView(
                    context
                ).also {
                    it.bindMessage(
                        message,
                        scene
                    )
                }

                IMCustomType.SYSTEM_TIPS.type -> ChatSystemTipsMessageView(
                    context
                ).also {
                    it.bindSystemTip(
                        message,
                        scene
                    )
                }

                IMCustomType.TYPING.type -> ChatTypingMessageView(context).also {
                    it.bindTyping(
                        message,
                        scene
                    )
                }

                // The divider and blocked-tip items are created without a bind call, so no message
                // data reaches them.
                IMCustomType.HISTORY_RECORDS_DIVIDER.type -> ChatOrderDividerMessageView(
                    context
                )

                IMCustomType.ADVISOR_HAS_BEEN_BLOCKED_TIPS.type ->
                    ChatAdvisorHasBeenBlockedMessageView(
                        context
                    )

                else -> ChatNoSupportMessageView(context).also {
                    it.bindMessage(
                        message,
                        beforeTime,
                        imMessageModel.messageTime,
                        scene
                    )
                }
            }
        } else {
            // 不支持消息 传旧时间
            ChatNoSupportMessageView(context).also {
                // The item time falls back from the parsed model to the NIM message time and then
                // to lastTime, which gives a zero gap when both are absent.
                it.bindMessage(
                    message,
                    lastTime,
                    imMessageModel?.messageTime ?: message?.time ?: lastTime,
                    scene
                )
            }
        }
        // The item takes full width with wrapped height.
        itemChat.setLayoutParams(
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
        )

        // 有上一条消息且当前消息不是自己发的时，先渲染上一条消息
        if (beforeMessageModel != null && !TextUtils.equals(
                message?.fromAccount,
                UserInfoHelper.getUid(),
            )
        ) {
            // This runs only when the extension carried a previous message and the sender is not
            // the current user. The embedded model is re-serialized and wrapped in a synthetic P2P
            // text message for the same session, so ChatTextMessageView can bind it like a real
            // message.
            val lastMessage = Gson().toJson(beforeMessageModel)
            val tempIMMessage =
                MessageBuilder.createTextMessage(message?.sessionId, SessionTypeEnum.P2P, lastMessage)
            (tempIMMessage as c).b(beforeMessageModel.messageTime)
            // The embedded message is measured against lastTime, while the current item was
            // measured against the embedded message's time, so the two timestamp gaps chain.
            val chatItem = ChatTextMessageView(context)
            chatItem.bindMessage(
                tempIMMessage,
                lastTime,
                beforeMessageModel.messageTime,
                scene,
                userStatus
            )

            chatItem.setLayoutParams(
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
            )
            contentView.addView(chatItem)
        }
        // The current item is added last so that any embedded previous message appears before it.
        contentView.addView(itemChat)
    }
}
