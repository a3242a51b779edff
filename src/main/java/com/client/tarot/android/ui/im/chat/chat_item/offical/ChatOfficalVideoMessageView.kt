/*
 * Shows a video message in the official-account chat as a thumbnail that opens a full preview when
 * tapped. bindMessage drives everything: it rejects non-video attachments, inflates the sent or
 * received layout into this view, then loads the thumbnail and sets up the click handler,
 * send-failure icon, avatar and timestamp, and play button. The lazy child views only resolve
 * after that inflation.
 */
package com.client.tarot.android.ui.im.chat.chat_item.offical

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.IdRes
import com.client.common.utils.CommonUtils
import com.client.tarot.android.R
import com.client.tarot.android.ui.VideoPreviewActivity
import com.client.tarot.android.ui.im.chat.chat_item.BaseChatMessageView
import com.client.tarot.android.widget.UserAvatarView
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import kotlin.jvm.JvmOverloads
import app.util2.ImageLoader

class ChatOfficalVideoMessageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : BaseChatMessageView(context, attrs) {
    private var currentMessage: IMMessage? = null
    /**
     * These lazy lookups must not be read before bindMessage inflates a layout, or findViewById
     * finds no child and the non-null property throws.
     */
    private val tvChatTimestamp: TextView by lazy { findViewById(R.id.tv_chat_timestamp) }
    private val uivChatAvatar: UserAvatarView by lazy { findViewById(R.id.uiv_chat_avatar) }
    private val ivChatContent: ImageView by lazy { findViewById(R.id.iv_chat_content) }
    private val ivChatSendFailure: ImageView  by lazy { findViewById(R.id.iv_chat_send_failure) }
    init {
        gravity = Gravity.CENTER_HORIZONTAL
    }

    //自己
    private val mineMsgLayout: Int
        get() = R.layout.item_chat_message_video_content_mine

    //他人
    private val receivedMsgLayout: Int
        get() = R.layout.item_chat_message_video_content_received

    /**
     * For sent messages the local video path wins if present, so the same local file is passed
     * both as the thumbnail source and as the preview URL. Received messages, and sent ones
     * without a local path, build URLs from thumbUrl and url.
     */
    private fun loadVideoContent(imMessage: IMMessage?, isOtherMine: Boolean) {
        val video = imMessage?.attachment as VideoAttachment
        // Received messages always use the remote URLs; own messages prefer the local file
        val path =
            (if (isOtherMine) null else video.path) ?: CommonUtils.getImageUrl(
                video.thumbUrl
            )
        val url =
            (if (isOtherMine) null else video.path) ?: CommonUtils.getImageUrl(video.url)

        ivChatContent.setOnClickListener {
           openVideoPreview(url=url)
        }
        // The status update sits inside the try, so it runs only when the image load returns
        // without throwing.
        try {
            ImageLoader.load(
                context,
                ivChatContent,
                path
            )
            setMessageStatus(imMessage)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    private fun openVideoPreview(url: String?) {
        VideoPreviewActivity.start(context,url)
    }
    fun bindMessage(
        imMessage: IMMessage,
        lastMsgTime: Long,
        currentMsgTime: Long,
        scene: Int
    ) {
        // Hiding the view and returning early means nothing is inflated and currentMessage stays
        // unchanged.
        if (imMessage.attachment !is VideoAttachment) {
            visibility = View.GONE
            return
        }
        currentMessage = imMessage
        // The layout is added to this view's existing children, so a second bind on the same
        // instance would add another copy.
        if (MsgDirectionEnum.Out == imMessage.direct) {
            LayoutInflater.from(context).inflate(mineMsgLayout, this)
        } else {
            LayoutInflater.from(context).inflate(receivedMsgLayout, this)
        }
        // True for any direction other than Out, meaning a message that was not sent from this
        // device.
        val isOtherMine = MsgDirectionEnum.Out != imMessage.direct
        loadVideoContent(imMessage, isOtherMine)
        setUserView(
            imMessage,
            uivChatAvatar,
            tvChatTimestamp,
            lastMsgTime,
            currentMsgTime,
            scene
        )
        // The `!!` throws if the inflated layout lacks the play-button id.
        findCachedView<ImageView>(R.id.chat_data_item_play_video_btn)!!.visibility = View.VISIBLE

    }

    /**
     * Hides the failure icon first, so it is shown only when the status is fail, and then
     * bindSendFailure is given the icon.
     */
    override fun setMessageStatus(imMessage: IMMessage?) {
        ivChatSendFailure.visibility = View.GONE
        if (MsgStatusEnum.fail == imMessage?.status) {
            ivChatSendFailure.visibility = View.VISIBLE
            bindSendFailure(imMessage, ivChatSendFailure)
        }
    }
    /**
     * Caches child lookups by id for findCachedView.
     */
    private val viewCache: MutableMap<Int, View> = mutableMapOf()
    private inline fun <reified T : View> View.findCachedView(@IdRes id: Int): T? {
        return viewCache.getOrPut2(id) { findViewById<T>(id) } as? T
    }

    /**
     * Only non-null results are stored, so an id that is not found is looked up again on every
     * call.
     */
    private inline fun <K, V> MutableMap<K, V>.getOrPut2(key: K, defaultValue: () -> V?): V? {
        return get(key) ?: defaultValue()?.also { put(key, it) }
    }
}
