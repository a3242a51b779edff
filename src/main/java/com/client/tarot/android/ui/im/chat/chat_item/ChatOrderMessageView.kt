/*
 * Shows an order card in the chat and opens the matching detail screen when tapped. bindMessage
 * stores the message and inflates the outgoing or incoming layout by direction. It then parses the
 * message content as JSON into an ImOrderMessageModel and fills the title, content, price, type
 * and speed-up views from it. Order type 7 differs in two places: its label is ceremonyName and a
 * tap opens CeremonyDetailActivity, while other types use OrderDisplayHelper and
 * OrderDetailActivity. setMessageStatus shows the failure icon only for failed sends.
 */
package com.client.tarot.android.ui.im.chat.chat_item

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.client.common.databean.ImMessageModel
import com.client.common.databean.ImOrderMessageModel
import com.client.common.utils.report.ReportAnalytics
import com.client.tarot.android.R
import com.client.tarot.android.module.order.OrderDisplayHelper
import com.client.tarot.android.module.order.detail.OrderDetailActivity
import com.client.tarot.android.module.service.ceremony.CeremonyDetailActivity
import com.client.tarot.android.utils.report.ReportEvents
import com.client.tarot.android.widget.UserAvatarView
import com.google.gson.Gson
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.jalbeza.baselibrary.utils.ext.dpToPxApp
import com.jalbeza.baselibrary.utils.ext.getScaledDrawable
import app.util2.DecimalUtil
import org.json.JSONObject
import app.rx.ClickObservable
import java.util.concurrent.TimeUnit

/**
 *  @description：展示订单消息
 */
class ChatOrderMessageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : BaseChatMessageView(context, attrs) {

    /**
     * These are resolved on first access and then cached, so none of them may be read before
     * bindMessage has inflated a layout into this view.
     */
    private val timestampView by lazy { findViewById<TextView>(R.id.iv_message_timestamp) }
    private val avatarView by lazy { findViewById<UserAvatarView>(R.id.iv_message_avatar) }
    private val contentImageView by lazy { findViewById<ImageView>(R.id.iv_chat_content) }
    private val sendFailureView by lazy { findViewById<ImageView>(R.id.iv_send_failure) }
    /**
     * Holds the message from the latest bindMessage or setImMessage call.
     */
    private var imMessage: IMMessage? = null
    private var messageText: String? = null

    private val orderTitleView: TextView by lazy { findViewById(R.id.tv_order_title) }
    private val orderContentView: TextView by lazy { findViewById(R.id.tv_order_content) }
    private val orderPriceView: TextView by lazy { findViewById(R.id.tv_order_price) }
    private val orderTypeNameView: TextView by lazy { findViewById(R.id.tv_order_type_name) }
    private val orderSpeedUpView: TextView by lazy { findViewById(R.id.tv_order_speed_up) }


    private val mineMsgLayout: Int
        get() = R.layout.item_chat_message_order_mine

    private val receivedMsgLayout: Int
        get() = R.layout.item_chat_message_order_received


    init {
        gravity = Gravity.CENTER_HORIZONTAL
    }


    @SuppressLint("CheckResult", "SetTextI18n")
    fun bindMessage(
        imMessage: IMMessage, lastTime: Long, msgTime: Long,
        scene: Int, userStatus: Int?
    ) {
        this.imMessage = imMessage
        //区分布局
        if (MsgDirectionEnum.Out == imMessage.direct) {
            LayoutInflater.from(context).inflate(mineMsgLayout, this)
        } else {
            LayoutInflater.from(context).inflate(receivedMsgLayout, this)
        }
        // A new Gson instance parses the JSON content on each bind, and the click handler below
        // captures this model, so taps act on the order bound here.
        val model = Gson().fromJson(imMessage.content, ImOrderMessageModel::class.java)
        //更新布局
        orderTitleView?.text = model.title
        orderContentView?.text = model.content
        // The price text comes from DecimalUtil, and a gold icon scaled to 12 by 12 dp is placed
        // at its left.
        orderPriceView?.text = DecimalUtil.formatDecimal(model.price)
        orderPriceView?.setCompoundDrawablesWithIntrinsicBounds(
            R.mipmap.icon_gold.getScaledDrawable(12.dpToPxApp(),
                12.dpToPxApp()),
            null,
            null, null
        )
        // With orderType 7 the label is the ceremony name; any other value, for example 3, is
        // turned into a label by OrderDisplayHelper.getTypeText.
        orderTypeNameView?.text =
            if (model.orderType != 7) OrderDisplayHelper.getTypeText(
                model.orderType
            ) else model.ceremonyName
        // The icon is looked up for every type, 7 included, and scaled to 24 dp square before it
        // is placed at the left.
        orderTypeNameView?.setCompoundDrawablesWithIntrinsicBounds(
            (OrderDisplayHelper.getTypeIconRes(model?.orderType)).getScaledDrawable(24.dpToPxApp(),
                24.dpToPxApp()),
            null,
            null, null
        )
        //更新加急布局样式
        orderSpeedUpView?.visibility = if (model.speed == true) View.VISIBLE else View.GONE
        //用户视图
        setUserView(imMessage, avatarView, timestampView, lastTime, msgTime, scene, userStatus)
        //点击订单消息,500ms内只响应一次,跳转订单详情
        ClickObservable.clicks(this).throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe {
            if (model.orderType != 7) {
                //普通订单
                OrderDetailActivity.start(
                    context,
                    model.orderId
                )
            } else {
                //仪式订单
                CeremonyDetailActivity.start(
                    context,
                    model.orderId
                )
            }
            // The reported msgtype is the order title, not a fixed tag.
            val jsonObject = JSONObject().apply {
                this.put("msgtype", model.title)
            }
            ReportAnalytics.track(ReportEvents.chatMessageClick, params = jsonObject)
        }
    }

    /**
     * Parses the content as an ImMessageModel and keeps only its content text in messageText; no
     * view is inflated or changed.
     */
    fun setImMessage(imMessage: IMMessage) {
        this.imMessage = imMessage
        messageText = Gson().fromJson<ImMessageModel>(
            imMessage.content,
            ImMessageModel::class.java
        ).content
    }


    override fun setMessageStatus(imMessage: IMMessage?) {
        // The icon is hidden first, so any status other than fail, or a null message, leaves it
        // hidden.
        sendFailureView.visibility = View.GONE
        if (MsgStatusEnum.fail == imMessage?.status) {
            sendFailureView.visibility = View.VISIBLE
            // The failed message and its icon are passed to the base class's bindSendFailure.
            bindSendFailure(imMessage, sendFailureView)
        }
    }
}
