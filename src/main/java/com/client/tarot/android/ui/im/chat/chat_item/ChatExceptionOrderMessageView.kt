/*
 * Renders an order message whose JSON body is parsed into ImExceptionOrderMessageModel, inflating
 * the outgoing or incoming layout into this view before any child view is looked up. bindMessage
 * fills the content text, hands avatar and timestamp to the base class, and wires a throttled
 * click that starts a call and reports an analytics event for order types in OrderDisplayHelper's
 * first group. setMessageStatus toggles a failure icon.
 */
package com.client.tarot.android.ui.im.chat.chat_item

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.rx.ClickObservable
import com.client.common.databean.ImExceptionOrderMessageModel
import com.client.common.databean.ImMessageModel
import com.client.common.utils.report.ReportAnalytics
import com.client.tarot.android.R
import com.client.tarot.android.module.order.OrderDisplayHelper
import com.client.tarot.android.module.tarot.living.ChatStarter
import com.client.tarot.android.utils.report.ReportEvents
import com.client.tarot.android.widget.UserAvatarView
import com.google.gson.Gson
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import org.json.JSONObject
import java.util.concurrent.TimeUnit

class ChatExceptionOrderMessageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : BaseChatMessageView(context, attrs) {

    /**
     * Each lazy lookup runs once on first access and caches its result, so none of these may be
     * read before bindMessage has inflated a layout; the inflated layout decides which view is
     * found.
     */
    private val tvChatTimestamp: TextView by lazy { findViewById(R.id.chat_data_item_timestamp_tv) }
    private val uivChatAvatar: UserAvatarView by lazy { findViewById(R.id.chat_data_item_avatar) }
    private val ivChatContent: ImageView by lazy { findViewById(R.id.chat_data_item_content_image) }
    private val ivChatSendFailure: ImageView by lazy { findViewById(R.id.chat_data_item_col_failure_iv) }
    private val orderContentTitle: TextView by lazy { findViewById(R.id.orderContentTitle) }
    private val orderContentContent: TextView by lazy { findViewById(R.id.orderContentContent) }
    private val orderContentPrice: TextView by lazy { findViewById(R.id.orderContentPrice) }
    private val orderTypeName: TextView by lazy { findViewById(R.id.orderTypeName) }

    private var imMessage: IMMessage? = null
    private var messageText: String? = null

    private val mineMsgLayout: Int
        get() = R.layout.chat_exception_data_item_content_mine


    private val receivedMsgLayout: Int
        get() = R.layout.chat_exception_data_item_content


    init {
        gravity = Gravity.CENTER_HORIZONTAL


    }


    /**
     * An Out direction inflates the mine layout and any other direction the received one, both
     * attached to this view. The content must be JSON that Gson can read; malformed JSON makes
     * fromJson throw here.
     */
    fun bindMessage(imMessage: IMMessage, lastTime: Long, msgTime: Long, scene: Int, userStatus: Int?) {
        this.imMessage = imMessage
        if (MsgDirectionEnum.Out == imMessage.direct) {
            LayoutInflater.from(context).inflate(mineMsgLayout, this)
        } else {
            LayoutInflater.from(context).inflate(receivedMsgLayout, this)
        }
        val imMessageModel = Gson().fromJson(imMessage.content, ImExceptionOrderMessageModel::class.java)
        orderContentContent?.let {
            orderContentContent.text = imMessageModel.content
        }

        setUserView(imMessage, uivChatAvatar, tvChatTimestamp, lastTime, msgTime, scene, userStatus)
        // Ignore repeated taps within half a second
        ClickObservable.clicksOf(this).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
            if (OrderDisplayHelper.isTypeInGroupOne(imMessageModel.orderType)) {
                // A null orderType falls back to 4 when starting the call.
                ChatStarter.startCall(imMessageModel.userId, imMessageModel.orderType ?: 4, upstream = "impage", from = "immissed")
                val jsonObject = JSONObject()
                jsonObject.put("msgtype","Order Missed")
                ReportAnalytics.track(ReportEvents.orderMissed, params = jsonObject)
            }
        }
    }

    /**
     * Keeps only the content field of the JSON, read as the generic ImMessageModel; the layout and
     * click handler from bindMessage stay as they were.
     */
    fun setImMessage(imMessage: IMMessage) {
        this.imMessage = imMessage
        this.messageText = Gson().fromJson(imMessage.content, ImMessageModel::class.java).content
    }

    override fun setMessageStatus(imMessage: IMMessage?) {
        // Hiding first resets the icon on every call, so it shows only for the fail status, where
        // bindSendFailure also gets the message and icon.
        ivChatSendFailure.visibility = View.GONE
        if (MsgStatusEnum.fail == imMessage?.status) {
            ivChatSendFailure.visibility = View.VISIBLE
            bindSendFailure(imMessage, ivChatSendFailure)
        }
    }

}
