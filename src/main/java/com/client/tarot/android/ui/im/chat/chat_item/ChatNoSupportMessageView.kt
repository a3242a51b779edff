/*
 * Renders a chat bubble for messages the app cannot display, with a button that asks the user to
 * update. bindMessage picks the outgoing or incoming layout from the message direction and
 * inflates it into this view. It then passes the avatar and timestamp views to the base class's
 * setUserView and applies the send status. Finally it subscribes to clicks on the update button;
 * each accepted click dispatches a fixed command and reports an analytics event.
 */
package com.client.tarot.android.ui.im.chat.chat_item

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import com.client.common.utils.report.ReportAnalytics
import com.client.tarot.android.R
import com.client.tarot.android.command.CommandDispatcher
import com.client.tarot.android.utils.report.ReportEvents
import com.client.tarot.android.widget.UserAvatarView
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import org.json.JSONObject
import app.rx.ClickObservable
import java.util.concurrent.TimeUnit

/**
 *  @description：渲染不支持的消息
 */
class ChatNoSupportMessageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : BaseChatMessageView(context, attrs) {
    /**
     * Each lookup runs on first access and its result is cached, so reading these before
     * bindMessage has inflated a layout would search an empty view tree.
     */
    private val timestampView by lazy { findViewById<TextView>(R.id.iv_message_timestamp) }
    private val avatarView by lazy { findViewById<UserAvatarView>(R.id.iv_message_avatar) }
    private val sendFailureView by lazy { findViewById<ImageView>(R.id.iv_send_failure) }
    private val updateNowView by lazy { findViewById<TextView>(R.id.tv_update) }

    private val mineMsgLayout: Int
        get() = R.layout.item_chat_message_no_support_mine

    private val receivedMsgLayout: Int
        get() = R.layout.item_chat_message_no_support_received

    init {
        gravity = Gravity.CENTER_HORIZONTAL
    }

    fun bindMessage(imMessage: IMMessage?, lastTime: Long, msgTime: Long, scene: Int) {
        //区分布局
        if (MsgDirectionEnum.Out == imMessage?.direct) {
            // A null message goes to the received branch, because null never equals Out.
            LayoutInflater.from(context).inflate(mineMsgLayout, this)
        } else {
            LayoutInflater.from(context).inflate(receivedMsgLayout, this)
        }
        //用户视图
        setUserView(imMessage, avatarView, timestampView, lastTime, msgTime, scene)
        //设置消息发送状态
        setMessageStatus(imMessage)
        //点击立即更新,500ms内只响应一次
        ClickObservable.clicks(updateNowView).throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe {
            //跳转app市场,更新到最新版本
            CommandDispatcher.dispatch(
                context,
                "tarot://h5_open_outside?url=https://play.google.com/store/apps/details?id=com.client.tarot.android"
            )
            val jsonObject = JSONObject().apply {
                this.put("msgtype", "update")
            }
            ReportAnalytics.track(ReportEvents.chatMessageClick, params = jsonObject)
        }
    }
}
