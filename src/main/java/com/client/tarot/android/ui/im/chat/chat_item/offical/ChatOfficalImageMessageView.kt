/*
 * Renders one image message in the official chat list. bindMessage inflates the sent or received
 * layout into this view by message direction. bindContent then picks the image source and click
 * target, and the base class's setUserView fills the avatar and timestamp. A message without an
 * ImageAttachment hides the view instead. Child views are found lazily by id and the result is
 * cached, so they are read only after bindMessage has inflated a layout.
 */
package com.client.tarot.android.ui.im.chat.chat_item.offical

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.util2.ImageLoader
import com.client.common.utils.CommonUtils
import com.client.tarot.android.R
import com.client.tarot.android.ui.im.chat.chat_item.BaseChatMessageView
import com.client.tarot.android.utils.AppUtils
import com.client.tarot.android.widget.UserAvatarView
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum
import com.netease.nimlib.sdk.msg.model.IMMessage

class ChatOfficalImageMessageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : BaseChatMessageView(context, attrs) {
    /**
     * Set only when the bound message carries an image attachment.
     */
    private var currentMessage: IMMessage? = null
    private val contentLazy = lazy { findViewById<ImageView>(R.id.ivChatContent) }
    private val sendFailureLazy = lazy { findViewById<ImageView>(R.id.ivChatSendFailure) }

    private val timestampLazy = lazy { findViewById<TextView>(R.id.tvChatTimestamp) }
    private val avatarLazy = lazy { findViewById<UserAvatarView>(R.id.uivChatAvatar) }

    init {
        gravity = Gravity.CENTER_HORIZONTAL
    }

    fun bindMessage(imMessage: IMMessage, lastTime: Long, msgTime: Long, scene: Int) {
        imMessage.apply {
            if (attachment is ImageAttachment) {
                currentMessage = this
                if (MsgDirectionEnum.Out == direct) {
                    LayoutInflater.from(context).inflate(getMineMsgLayout(), this@ChatOfficalImageMessageView)
                } else {
                    LayoutInflater.from(context).inflate(getReceivedMsgLayout(), this@ChatOfficalImageMessageView)
                }
                // The receiver flag is true for any direction other than Out, which makes
                // bindContent use remote URLs.
                bindContent(this, MsgDirectionEnum.Out != direct)
                setUserView(this, uivChatAvatar, tvChatTimestamp, lastTime, msgTime, scene)
            } else {
                visibility = View.GONE
            }
        }
    }

    private fun bindContent(message: IMMessage, receiver: Boolean) {
        val attachment = message.attachment as ImageAttachment
        // Received messages, or sent ones with no local file path, show the thumbnail URL resized
        // to 400; a sent message with a local path shows that file directly.
        val url = if (receiver || attachment.path == null) {
            CommonUtils.buildResizedImageUrl(attachment.thumbUrl, 400)
        } else {
            attachment.path
        }

        // The click preview follows the same rule but uses the full image URL, so a received
        // message previews a larger source than its thumbnail.
        val uriUrl = if (receiver || attachment.path == null) {
            CommonUtils.buildResizedImageUrl(attachment.url, 400)
        } else {
            attachment.path
        }
        ivChatContent.setOnClickListener {
            onContentClick(uriUrl)
        }
        // Load the image
        try {
            ImageLoader.load(context, ivChatContent, url)
            setMessageStatus(message)
        } catch (e: Exception) {
            // A failure while loading or setting status is only printed, so bindMessage still goes
            // on to setUserView.
            e.printStackTrace()
        }
    }

    private fun onContentClick(url: String?) {
        AppUtils.showImagePreview(context, url)
    }

    override fun setMessageStatus(imMessage: IMMessage?) {
        // The icon is hidden first and shown again only for a failed message, where the base
        // bindSendFailure attaches its behaviour.
        ivChatSendFailure.visibility = View.GONE
        if (MsgStatusEnum.fail == imMessage?.status) {
            ivChatSendFailure.visibility = View.VISIBLE
            bindSendFailure(imMessage, ivChatSendFailure)
        }
    }

    private val ivChatContent: ImageView
        get() = contentLazy.value

    private val ivChatSendFailure: ImageView
        get() = sendFailureLazy.value

    private fun getMineMsgLayout(): Int {
        return R.layout.chat_mine_official_image_message_item
    }

    private fun getReceivedMsgLayout(): Int {
        return R.layout.chat_received_official_image_message_item
    }

    private val tvChatTimestamp: TextView
        get() = timestampLazy.value

    private val uivChatAvatar: UserAvatarView
        get() = avatarLazy.value


}
