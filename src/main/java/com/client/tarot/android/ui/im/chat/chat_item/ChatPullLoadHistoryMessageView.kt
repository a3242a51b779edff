/*
 * Shows the prompt row for loading older chat history. bindMessage stores the message and inflates
 * the prompt layout into this view. It then parses the message content as JSON into an
 * ImMessageModel and shows that model's content field in the prompt text view.
 */
package com.client.tarot.android.ui.im.chat.chat_item

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView
import com.client.common.databean.ImMessageModel
import com.client.tarot.android.R
import com.google.gson.Gson
import com.netease.nimlib.sdk.msg.model.IMMessage

class ChatPullLoadHistoryMessageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : BaseChatMessageView(context, attrs) {

    private var imMessage: IMMessage? = null

    init {
        gravity = Gravity.CENTER_HORIZONTAL
    }


    fun bindMessage(imMessage: IMMessage, scene: Int) {
        this.imMessage = imMessage
        LayoutInflater.from(context).inflate(R.layout.item_chat_message_pull_load_history, this)
        val messageModel = Gson().fromJson(imMessage.content, ImMessageModel::class.java)
        // The safe call skips setting the text when the inflated layout has no view with this id.
        findViewById<TextView>(R.id.tv_pull_to_load_history_records)?.text =
            messageModel.content
    }
}
