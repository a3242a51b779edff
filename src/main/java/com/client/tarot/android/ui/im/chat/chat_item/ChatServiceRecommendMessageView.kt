/*
 * Renders a chat message that recommends a service. bindMessage inflates the sent or received
 * layout, parses the message content as JSON into a service model, fills the title and body,
 * passes sender and pricing fields to the recommendation widget, and hands avatar and timestamp to
 * the base class. The child view fields are looked up lazily, so they can only be read after
 * bindMessage has inflated a layout.
 */
package com.client.tarot.android.ui.im.chat.chat_item

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.client.common.databean.ImMessageModel
import com.client.common.databean.ImServiceMessageModel
import com.client.tarot.android.R
import com.client.tarot.android.module.advisor.widget.IMRecommendServiceMessageEnterView
import com.client.tarot.android.widget.UserAvatarView
import com.google.gson.Gson
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum
import com.netease.nimlib.sdk.msg.model.IMMessage

class ChatServiceRecommendMessageView : BaseChatMessageView {

    private var message2: IMMessage? = null
    /**
     * Each lazy lookup runs once, on first read, and caches the result, so reading it before a
     * layout is inflated finds no child.
     */
    private val tvChatTimestamp: TextView by lazy { findViewById(R.id.tv_chat_timestamp) }
    private val uivChatAvatar: UserAvatarView by lazy { findViewById(R.id.uiv_chat_avatar) }

    private val ivChatSendFailure: ImageView by lazy { findViewById(R.id.iv_chat_send_failure) }
    private val ivChatContent: ImageView by lazy { findViewById(R.id.iv_chat_content) }
    private val recommendServiceContent : IMRecommendServiceMessageEnterView by lazy { findViewById(R.id.service_content)}
    private val orderContentTitle: TextView by lazy { findViewById(R.id.order_content_title) }
    private val orderContentContent: TextView by lazy { findViewById(R.id.order_content_content) }

    private var content: String? = null


    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        gravity = Gravity.CENTER_HORIZONTAL
    }

    private fun getReceivedMsgLayout():Int{
        return R.layout.layout_im_msg_service_recommend_receive
    }

    private fun getMineMsgLayout():Int{
        return R.layout.layout_im_msg_service_recommend_send
    }


    /**
     * Outgoing messages use the send layout and all others use the receive layout. lastMsgTime,
     * currentMsgTimeTag and mySelfUid are only forwarded to setUserView.
     */
    fun bindMessage(nimMsg: IMMessage, lastMsgTime: Long, currentMsgTimeTag: Long, mySelfUid: Int) {
        message2 = nimMsg
        if (nimMsg.direct == MsgDirectionEnum.Out) {
            LayoutInflater.from(context).inflate(getMineMsgLayout(), this)

        } else {
            //接收的消息
            LayoutInflater.from(context).inflate(getReceivedMsgLayout(), this)

        }
        /**
         * 设置文字内容
         */
        var imModel2 = Gson().fromJson(nimMsg.content, ImServiceMessageModel::class.java)

        orderContentTitle?.text = imModel2.title
        orderContentContent?.text = imModel2.content
        // fromAccount is converted with toLong, so it must be a numeric string or the call throws
        // NumberFormatException. The last argument is always null here.
        recommendServiceContent.bindOrderType(nimMsg.fromAccount.toLong(), imModel2.type, imModel2.price, imModel2.discountType, imModel2.quota, null)
        setUserView(nimMsg, uivChatAvatar, tvChatTimestamp, lastMsgTime, currentMsgTimeTag, mySelfUid)
    }


    /**
     * Hides the failure icon first so a reused view does not keep it from an earlier message. The
     * icon and its handler come back only for a fail status, so a null message leaves it hidden.
     */
    override fun setMessageStatus(message: IMMessage?) {
        ivChatSendFailure.visibility = View.GONE
        if (message?.status == MsgStatusEnum.fail) {
            ivChatSendFailure.visibility = View.VISIBLE
            bindSendFailure(message, ivChatSendFailure)
        }
    }




    /**
     * Parses the content as ImMessageModel and keeps only its text in content. No child view is
     * updated here.
     */
    fun setImMessage(nimMsg: IMMessage) {
        message2 = nimMsg

        val imModel = Gson().fromJson(nimMsg.content, ImMessageModel::class.java)
        content = imModel.content

    }

}
