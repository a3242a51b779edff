/*
 * Shows a candle message in a chat list as a card with a title, text, image and background.
 * bindMessage picks the sent or received layout from the message direction, inflates it into this
 * view, and fills the card from the message's JSON content. It then passes the avatar and
 * timestamp views to setUserView from the base view. Tapping the row opens the candle page and
 * reports a click event, while setMessageStatus shows or hides the send-failure icon. bindMessage
 * must run first, since the lazy view lookups find nothing until a layout has been inflated.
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
import app.rx.ClickObservable
import com.client.common.databean.ImCandleMessageModel
import com.client.common.utils.CommonUtils
import com.client.common.utils.report.ReportAnalytics
import com.client.tarot.android.R
import com.client.tarot.android.command.CommandDispatcher
import com.client.tarot.android.utils.report.ReportEvents
import com.client.tarot.android.widget.UserAvatarView
import com.google.gson.Gson
import com.joooonho.SelectableRoundedImageView
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.jalbeza.baselibrary.utils.ext.loadImage
import org.json.JSONObject
import java.util.concurrent.TimeUnit

class ChatCandleMessageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : BaseChatMessageView(context, attrs) {

    /**
     * Each lookup runs on first access and keeps its result, so it must happen after bindMessage
     * has inflated a layout.
     */
    private val tvChatTimestamp: TextView by lazy { findViewById(R.id.tv_chat_timestamp) }
    private val uivChatAvatar: UserAvatarView by lazy { findViewById(R.id.uiv_chat_avatar) }

    private val ivChatContent: ImageView by lazy { findViewById(R.id.iv_chat_content) }
    private val ivChatSendFailure: ImageView by lazy { findViewById(R.id.iv_chat_send_failure) }

    private val candleContentTitle: TextView by lazy { findViewById(R.id.title) }
    private val candleContentContent: TextView by lazy { findViewById(R.id.content) }
    private val candleContentImage: ImageView by lazy { findViewById(R.id.avator) }
    private val candleContentBackground: SelectableRoundedImageView by lazy { findViewById(R.id.background_image) }

    init {
        gravity = Gravity.CENTER_HORIZONTAL
    }

    private val mineMsgLayout: Int
        get() = R.layout.v_chat_candle_message_mine
    private val receivedMsgLayout: Int
        get() = R.layout.v_chat_candle_message_received

    private var currentMessage: IMMessage? = null

    @SuppressLint("CheckResult")
    fun bindMessage(
        imMessage: IMMessage,
        lastTime: Long,
        msgTime: Long,
        scene: Int,
        userStatus: Int?
    ) {
        currentMessage = imMessage
        // Out marks a message sent by the current user. Any other direction uses the received
        // layout, so both layouts need the same view IDs.
        if (MsgDirectionEnum.Out == imMessage.direct) {
            LayoutInflater.from(context).inflate(mineMsgLayout, this)
        } else {
            LayoutInflater.from(context).inflate(receivedMsgLayout, this)
        }

        // The content string is parsed as JSON into ImCandleMessageModel, and its fields fill the
        // card's views.
        val contentBean = Gson().fromJson(imMessage.content, ImCandleMessageModel::class.java)
        candleContentTitle.text = contentBean.title
        candleContentContent.text = contentBean.content
        // The image is sized with 200 and the background with 300 before each value goes to
        // getImageUrl.
        val avatarUrl = CommonUtils.getImageUrl(
            CommonUtils.buildResizedImageUrl(contentBean.image, 200)
        )
        candleContentImage.loadImage(avatarUrl)

        val backgroundUrl = CommonUtils.getImageUrl(
            CommonUtils.buildResizedImageUrl(contentBean.background, 300)
        )
        candleContentBackground.loadImage(backgroundUrl)

        setUserView(
            imMessage,
            uivChatAvatar,
            tvChatTimestamp,
            lastTime,
            msgTime,
            scene,
            userStatus
        )

        // throttleFirst passes only the first click in each 500 ms window, so a quick double tap
        // opens the page and reports the click once.
        ClickObservable.clicks(this)
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe { view ->
                CommandDispatcher.dispatch(context, "tarot://candle_page")
                val jsonObject = JSONObject()
                jsonObject.put("msgtype", "candle")
                ReportAnalytics.trackEventWithExtra(ReportEvents.candleMessageClick, extra = jsonObject)
            }
    }

    /**
     * 消息状态
     */
    override fun setMessageStatus(imMessage: IMMessage?) {
        // The icon is hidden first so a reused view that showed a failure clears it, and it is
        // shown only for a failed status.
        ivChatSendFailure.visibility = View.GONE
        if (imMessage != null && MsgStatusEnum.fail == imMessage.status) {
            ivChatSendFailure.visibility = View.VISIBLE
            bindSendFailure(imMessage, ivChatSendFailure)
        }
    }

}
