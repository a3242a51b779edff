/*
 * Shared base for chat item views. setUserView takes an item's avatar and timestamp views, fills
 * in the sender avatar, shows a timestamp only after a gap of more than five minutes, and reports
 * the display of received messages. bindSendFailure attaches a click listener to a send-failure
 * icon on outgoing messages.
 */
package com.client.tarot.android.ui.im.chat.chat_item

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.client.common.databean.ImMessageModel
import com.client.common.utils.TimeUtils
import com.client.common.utils.report.ReportAnalytics
import com.client.tarot.android.utils.im.IMHelper
import com.client.tarot.android.utils.im.ImMessageFactory
import com.client.tarot.android.widget.UserAvatarView
import com.google.gson.Gson
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import kotlin.math.abs

open class BaseChatMessageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr:  Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    private var message: IMMessage? = null
    /**
     * Sender account of the last bound message, readable by subclasses.
     */
    protected var uid: String? = null
    fun setUserView(
        imMessage: IMMessage?, uivAvatar: UserAvatarView?, tvTimestamp: TextView?,
        lastTime: Long, msgTime: Long, scene: Int, userStatus: Int? = 0, ) {
        message = imMessage
        uid = imMessage?.fromAccount
        // A null userStatus counts as 0. A nonzero status on an incoming message shows a fixed
        // placeholder avatar and skips the user-info fetch.
        if ((userStatus ?: 0) != 0 && imMessage?.direct == MsgDirectionEnum.In) {
            setAvatar(uivAvatar, "The account doesn't exist", "img_not_exist_avatar.png")
        } else {
            IMHelper.fetchUserInfo2(uid) { info ->
                val name = info?.name
                var avatar = info?.avatar
                if (avatar.isNullOrEmpty()) {
                    // When the fetched info has no avatar, the avatar field from the message's own
                    // JSON payload is used instead.
                    avatar = Gson().fromJson(imMessage?.content, ImMessageModel::class.java).avatar
                }
                setAvatar(uivAvatar, name, avatar)
            }
        }
        val laggedMsgTime = msgTime
        // The threshold is 5*60*1000 = 300000 ms. For example, a gap of 299000 ms hides the
        // timestamp and a gap of 301000 ms shows it, and abs makes the order of the two times
        // irrelevant.
        if (abs(laggedMsgTime - lastTime) > 5 * 60 * 1000) {
            tvTimestamp?.visibility = View.VISIBLE
            tvTimestamp?.text = TimeUtils.formatChatTime(laggedMsgTime)
        } else {
            tvTimestamp?.visibility = View.GONE
        }
        // 收到的消息展示后上报
        if (scene != 1 && imMessage?.direct == MsgDirectionEnum.In) {
            // The sender id is appended only when the factory returns a list, but the event is
            // tracked either way.
            val list = ImMessageFactory.getReportParams(imMessage)
            if (list != null) {
                list.add("senderid" to imMessage?.sessionId)
            }
            ReportAnalytics.trackEvent("im_show_success", list)
        }
    }


    private fun setAvatar(
        uivAvatar: UserAvatarView?,
        name: String?,
        avatar: String?,
    ) {
        uivAvatar?.setAvatarIcon(avatar)
        uivAvatar?.updateFrameVisibility()
    }

    /**
     * Does nothing by default and is meant to be overridden by subclasses.
     */
    open fun setMessageStatus(imMessage: IMMessage?) {}

    protected fun bindSendFailure(message: IMMessage, ivSendFailure: ImageView) {
        // The listener is attached only if the icon is already visible when this is called and the
        // message is outgoing.
        if (ivSendFailure.visibility == View.VISIBLE && MsgDirectionEnum.Out == message.direct) {
            ivSendFailure.setOnClickListener(object : OnClickListener {
                override fun onClick(v: View?) {
                    onSendFailureClick(ivSendFailure)
                }
            })
        }
    }

    private fun onSendFailureClick(imageView: View) {
    }
}
