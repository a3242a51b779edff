/*
 * Fills a RecyclerView row container with a chat view chosen by the message's type: text, image,
 * video, or a fallback for unsupported types. Each bind clears the container and builds a
 * brand-new view, so message views are never reused between binds. Each view receives the previous
 * message time and its own time.
 */
package com.client.tarot.android.ui.im.chat.offical

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.client.tarot.android.ui.im.chat.chat_item.BaseChatMessageView
import com.client.tarot.android.ui.im.chat.chat_item.ChatNoSupportMessageView
import com.client.tarot.android.ui.im.chat.chat_item.offical.ChatOfficalImageMessageView
import com.client.tarot.android.ui.im.chat.chat_item.offical.ChatOfficalTextMessageView
import com.client.tarot.android.ui.im.chat.chat_item.offical.ChatOfficalVideoMessageView
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage

class ImOfficalChatMessageHolder(view: View) : RecyclerView.ViewHolder(view) {

    /**
     * The cast holds because the adapter always creates this holder with a LinearLayout.
     */
    private val contentView: LinearLayout by lazy { itemView as LinearLayout }

    fun bindMessage(message: IMMessage, lastTime: Long, scene: Int) {
        // Clearing first keeps a recycled row from showing its old message next to the new one.
        contentView.removeAllViews()
        val messageView: BaseChatMessageView
        if (MsgTypeEnum.text == message.msgType) {
            messageView = ChatOfficalTextMessageView(contentView.context)
            messageView.bindMessage(message, lastTime, message.time, scene)
        } else if (MsgTypeEnum.image == message.msgType) {
            messageView = ChatOfficalImageMessageView(contentView.context)
            messageView.bindMessage(message, lastTime, message.time, scene)
        } else if (MsgTypeEnum.video == message.msgType) {
            messageView = ChatOfficalVideoMessageView(contentView.context)
            messageView.bindMessage(message, lastTime, message.time, scene)
        } else{
            messageView = ChatNoSupportMessageView(contentView.context)
            messageView.bindMessage(message, lastTime, message.time, scene)
        }

        // Full width lets each message view place its own content within the row.
        messageView.layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        contentView.addView(messageView)
    }
}
