/*
 * Keeps chat messages for a RecyclerView in which each row is a horizontal LinearLayout bound by
 * ImChatMessageHolder. Each row also gets the previous message's time, the scene and
 * pendingStatus. Each message's content is parsed by Gson as ImMessageModel JSON to find typing
 * indicators and times. A map keyed by uuid holds the last status each message was shown with.
 * updateMessageStatus compares against it to skip needless redraws. The add, remove and clear
 * methods change the list and the map together.
 */
package com.client.tarot.android.ui.im.chat

import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.client.common.databean.IMCustomType
import com.client.common.databean.ImMessageModel
import com.client.tarot.android.utils.im.ImMessageFactory
import com.google.gson.Gson
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage

class ImChatMessageAdapter(private val scene: Int = 2) : RecyclerView.Adapter<ImChatMessageHolder>(){
    val messages = arrayListOf<IMMessage?>()
    /**
     * Entries are added by the add methods and dropped by removeMessageAt and clear. The stored
     * status is the baseline that updateMessageStatus compares against.
     */
    private val statusByUuid: MutableMap<String, MessageRecord> = linkedMapOf() // 以UUID作为键

    /**
     * Handed unchanged to every row's bindMessage along with scene; starts at 0.
     */
    var pendingStatus:Int?= 0

    /**
     * Returns true as soon as any listed message parses to the TYPING type, so addTypingIndicator
     * skips adding a second indicator while one is listed.
     */
    private fun hasTypingMessage(): Boolean {
        messages.forEach {
            val message = Gson().fromJson(it?.content, ImMessageModel::class.java)
            try {
                if (message.messageType == IMCustomType.TYPING.type) {
                    return true
                }
            }catch (e:Exception){
                e.printStackTrace()
            }

        }
        return false
    }

    private fun getStatusByUuid(uuid: String?): MessageRecord? {
        return statusByUuid.get(uuid)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImChatMessageHolder {
        val itemView = LinearLayout(parent.context)
        itemView.orientation = LinearLayout.HORIZONTAL
        itemView.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        return ImChatMessageHolder(itemView)
    }

    fun addMessageAt(position: Int,message: IMMessage){
        messages.add(position, message)
        val uuid = message.uuid
        statusByUuid[uuid] = MessageRecord(position, message.status.value)
        notifyItemInserted(position)
    }

    fun addMessage(message: IMMessage) {
        messages.add(message)
        val uuid = message.uuid
        statusByUuid[uuid] = MessageRecord(messages.size-1, message.status.value)
        notifyItemInserted(messages.size-1)
    }

    /**
     * Appends in order and sends one range notification: with 3 messages listed and 2 added,
     * positionStart is 3 and count is 2, covering rows 3 and 4.
     */
    fun addMessages(messages: List<IMMessage>) {
        val positionStart = this.messages.size
        var count = 0
        messages.forEach {
            this.messages.add(it)
            val uuid = it.uuid
            statusByUuid[uuid] = MessageRecord(this.messages.size-1, it.status.value)
            count ++
        }
        notifyItemRangeInserted(positionStart, count)
    }

    fun addTypingIndicator(sessionId: String?,channelId: Long?) {
        if (!hasTypingMessage()) {
            // The indicator is a P2P custom message of the TYPING type, appended at the end like
            // any other message.
            val typingIndicator = ImMessageFactory.createChatMessage(IMCustomType.TYPING.type, sessionId, channelId, SessionTypeEnum.P2P)
            typingIndicator.fromAccount = sessionId
            addMessage(typingIndicator)
        }
    }

    override fun onBindViewHolder(holder: ImChatMessageHolder, position: Int) {

        //拿到上一条message的创建时间
        val lastTime = if(position == 0 ) 0L else Gson().fromJson(messages[position-1]?.content, ImMessageModel::class.java).messageTime

        // lastTime is the previous row's messageTime, or 0 for the first row, so the holder
        // receives both times.
        holder.bindMessage(messages[position], lastTime,scene,pendingStatus)
    }

    fun updateMessageStatus(message: IMMessage?) {
        val record = getStatusByUuid(message?.uuid)
        //如果是自定义消息
        val model = Gson().fromJson(message?.content, ImMessageModel::class.java)
        // Typing and typing-end messages never change the stored status or redraw a row.
        if(model.messageType != IMCustomType.TYPING.type && model.messageType != IMCustomType.TYPING_END.type){

            //有些普通文本消息不走回调
            if(model.messageType == IMCustomType.TXT.type && (record?.status == MsgStatusEnum.sending.value && message?.status == MsgStatusEnum.success)){
                record?.status = message?.status?.value
                //如果文本消息成功发送，直接更新状态，不需要刷新页面，否则因为时间不同，会闪烁
                return
            }

            // Other messages are redrawn when their status differs from the stored one, or when
            // checkShowConsultationFinishText is true even though the status is unchanged. A
            // message with no record counts as changed unless its status is also null.
            if (record?.status != message?.status?.value
                || ImMessageFactory.checkShowConsultationFinishText(message)
            ) {
                // The row is found by uuid, as inserts and removals move rows after the stored
                // position; a message that is not listed changes no row.
                val position = messages.indexOfFirst { it?.uuid == message?.uuid }.takeIf { it >= 0 } ?: return
                messages[position] = message
                record?.status = message?.status?.value
                notifyItemChanged(position)
            }
        }
    }

    /**
     * Positions at or past the end are ignored, so removeLatestMessage may pass the list size when
     * there is nothing to remove.
     */
    fun removeMessageAt(position: Int) {
        if (messages.size > position) {
            val id = messages[position]?.uuid
            statusByUuid.remove(id)
            messages.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    /**
     * 取消发送 删除有typing消息
     */
    fun removeLatestMessage() {
        // If any content fails to parse, the catch ends the method and nothing is removed.
        try {
            // 位置为非typing消息的数量
            var position = 0
            // Counts the messages that are not TYPING. With [A, B, typing] the position is 2,
            // which is the typing row. With no typing message it equals the size, so nothing is
            // removed.
            messages.forEach {
                if (Gson().fromJson(it?.content, ImMessageModel::class.java).messageType == IMCustomType.TYPING.type) {
                    return@forEach
                }
                position++
            }
            removeMessageAt(position)
        }catch (e:Exception){
            e.printStackTrace()
        }

    }

    /**
     * Clears the list and the map together, so a later update for an old uuid finds no record.
     */
    fun clear() {
        messages.clear()
        notifyDataSetChanged()
        statusByUuid.clear()
    }

    override fun getItemCount(): Int {
        return messages.size
    }

    /**
     * status is mutable so updates overwrite the snapshot in place instead of replacing the
     * record.
     */
    class MessageRecord(val position: Int? = null, var status: Int? = null)
}
