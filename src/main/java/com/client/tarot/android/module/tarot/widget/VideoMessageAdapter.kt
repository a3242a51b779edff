/*
 * RecyclerView adapter for chat messages shown during a video call. addMessage accepts only NIM
 * text messages from the current session whose JSON content names a TXT, IMAGE or VIDEO custom
 * type, and appends them to a list. getItemViewType parses that content again to choose a text or
 * a media row. onCreateViewHolder and onBindViewHolder then pair each row with the matching holder
 * and the ChatMessageBinder method for it.
 */
package com.client.tarot.android.module.tarot.widget

import com.client.tarot.android.R
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.client.common.databean.IMCustomType
import com.client.common.databean.ImMessageModel
import com.google.gson.Gson
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.jalbeza.baselibrary.utils.ext.fromJson2

class VideoMessageAdapter(targetId: String?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var sessionId: String? = targetId
    private val messages = ArrayList<IMMessage>()

    private val typeText = 1
    private val typeImage = 2

    /**
     * 添加消息
     */
    fun addMessage(message: IMMessage): Boolean {
        // Rejected messages are not stored, and the false result tells the caller so.
        if (message.sessionId != sessionId || MsgTypeEnum.text != message.msgType){
            return false
        }
        val content = message.content
        val chatMessageModel = Gson().fromJson<ImMessageModel>(content, ImMessageModel::class.java)
        if(IMCustomType.TXT.type != chatMessageModel.messageType
            && IMCustomType.IMAGE.type != chatMessageModel.messageType
            && IMCustomType.VIDEO.type != chatMessageModel.messageType){
            return false
        }
        // Appending and then notifying at the last index keeps the list and the adapter in step:
        // with 3 items stored, the new one lands at index 3.
        messages.add(message)
        notifyItemInserted(messages.size - 1)
        return true
    }

    /**
     * 设置sessionId
     */
    fun setSessionId(s: String?) {
        // Stored messages are not filtered again; those from another session fall to the default
        // view type in getItemViewType.
        sessionId = s
    }

    override fun getItemCount(): Int = messages.size

    /**
     * TXT maps to 1, IMAGE and VIDEO share 2, and anything else gets the superclass value.
     */
    override fun getItemViewType(position: Int): Int {
        val message = messages[position]
        if (message.sessionId != sessionId || MsgTypeEnum.text != message.msgType)
            return super.getItemViewType(position)
        val content = message.content
        val chatMessageModel: ImMessageModel = content.fromJson2(ImMessageModel::class.java)
        return if (IMCustomType.TXT.type == chatMessageModel.messageType) {
            typeText
        } else if (IMCustomType.IMAGE.type == chatMessageModel.messageType || IMCustomType.VIDEO.type == chatMessageModel.messageType) {
            typeImage
        } else {
            super.getItemViewType(position)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val conversation = messages[position]
        // The holder's class, not the view type number, decides which binder runs.
        if (holder is VideoMessageTxtViewHolder) {
            ChatMessageBinder.bindMessageText(
                nameView = holder.titleText,
                textView = holder.contentText,
                imMessage = conversation
            )
        } else if (holder is VideoMessageImageViewHolder) {
            ChatMessageBinder.bindMessageMedia(
                nameView = holder.timeText,
                imageView = holder.imageView,
                playVideoView = holder.coverView,
                imMessage = conversation
            )
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == typeText) {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.item_video_txt, parent, false)
            return VideoMessageTxtViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_video_image, parent, false)
            return VideoMessageImageViewHolder(view)
        }
    }
}
