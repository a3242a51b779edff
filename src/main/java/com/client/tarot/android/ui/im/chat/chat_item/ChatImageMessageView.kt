/*
 * Shows an image or video message as a thumbnail, parsing the JSON content into ImMessageModel and
 * inflating the outgoing or incoming layout into this view. bindMessage works out the display URL
 * with imageUrlOf, shows the play button only for videos, and routes taps to an image preview or
 * the video player. It then calls reloadImage, which loads the picture and sets the sending state.
 * setImMessage refreshes the URL and status for a new message without inflating again.
 */
package com.client.tarot.android.ui.im.chat.chat_item

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.client.common.databean.IMCustomType
import com.client.common.databean.ImMessageModel
import com.client.common.utils.CommonUtils
import com.client.tarot.android.R
import com.client.tarot.android.ui.VideoPreviewActivity
import com.client.tarot.android.utils.AppUtils
import com.client.tarot.android.widget.UserAvatarView
import com.google.gson.Gson
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import app.util2.ImageLoader

class ChatImageMessageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : BaseChatMessageView(context, attrs) {

    private val tvChatTimestamp: TextView by lazy { findViewById(R.id.chat_data_item_timestamp_tv) }
    private val uivChatAvatar: UserAvatarView by lazy { findViewById(R.id.chat_data_item_avatar) }
    private val ivChatContent: ImageView by lazy { findViewById(R.id.chat_data_item_content_image) }

    /**
     * Declared nullable, so every use goes through safe calls and does nothing when the lookup
     * finds no view.
     */
    private val ivChatSendRetry: LottieAnimationView? by lazy { findViewById<LottieAnimationView>(R.id.chat_data_item_send_retry) }

    /**
     * reloadImage reads this, so bindMessage or setImMessage must run first; otherwise the access
     * throws inside reloadImage's try and is only printed.
     */
    private lateinit var imMessage: IMMessage
    private var imageUrl: String? = null

    private val mineMsgLayout: Int
        get() = R.layout.chat_data_item_content_mine


    private val receivedMsgLayout: Int
        get() = R.layout.chat_data_item_content


    init {
        gravity = Gravity.CENTER_HORIZONTAL
    }


    fun bindMessage(imMessage: IMMessage, lastTime: Long, msgTime: Long, scene: Int, userStatus: Int?) {
        this.imMessage = imMessage
        if (MsgDirectionEnum.Out == imMessage.direct) {
            LayoutInflater.from(context).inflate(mineMsgLayout, this)
        } else {
            LayoutInflater.from(context).inflate(receivedMsgLayout, this)
        }
        val imMessageModel = Gson().fromJson(imMessage.content, ImMessageModel::class.java)

        val imageSize = imMessageModel.size
        imageUrl = imageUrlOf(imMessageModel)

        findViewById<ImageView>(R.id.chat_data_item_play_video_btn).visibility = if (imMessageModel.messageType == IMCustomType.VIDEO.type) View.VISIBLE else View.GONE

        // imageUrl is read at tap time, so a later setImMessage changes which image is previewed.
        // Any non-image type, such as video, opens VideoPreviewActivity with the raw content
        // instead of the thumbnail.
        ivChatContent.setOnClickListener {
            if (imMessageModel.messageType == IMCustomType.IMAGE.type) {

                AppUtils.showImagePreview(context, imageUrl)
            } else {
                VideoPreviewActivity.start(context, imMessageModel.content)
            }

        }

        reloadImage()

        setUserView(imMessage, uivChatAvatar, tvChatTimestamp, lastTime, msgTime, scene, userStatus)
    }

    /**
     * Any exception from loading or from setting the status, including an uninitialized imMessage,
     * is caught and printed.
     */
    fun reloadImage() {
        try {
            ImageLoader.load(context, ivChatContent, imageUrl)
            setMessageStatus(imMessage)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setImMessage(imMessage: IMMessage) {
        this.imMessage = imMessage
        this.imageUrl = imageUrlOf(Gson().fromJson(imMessage.content, ImMessageModel::class.java))
        reloadImage()
    }

    /**
     * Videos use thumb and every other type uses content. A remote URL is resized to 400 and then
     * passed through getImageUrl. A local message returns content unchanged even for video, so a
     * local video gives content and not thumb. A null local counts as remote.
     */
    private fun imageUrlOf(imMessageModel: ImMessageModel): String? {
        val isVideo: Boolean = imMessageModel.messageType == IMCustomType.VIDEO.type
        val url = if (isVideo) imMessageModel.thumb else imMessageModel.content
        val isLocal = imMessageModel.local == true
        return if (!isLocal) {
            CommonUtils.getImageUrl(CommonUtils.buildResizedImageUrl(url, 400))
        } else {
            imMessageModel.content
        }
    }


    override fun setMessageStatus(message: IMMessage?) {
        // Fail and sending share one looping loading animation. It starts only while the view is
        // GONE, so repeated calls do not restart it. Any other status clears the animation and
        // hides the view.
        if (MsgStatusEnum.fail == message?.status || MsgStatusEnum.sending == message?.status) {
            if (ivChatSendRetry?.visibility == View.GONE) {
                ivChatSendRetry?.visibility = View.VISIBLE
                ivChatSendRetry?.setAnimation(R.raw.avatar_vertical_loading)
                ivChatSendRetry?.loop(true)
                ivChatSendRetry?.playAnimation()
            }

        } else {
            ivChatSendRetry?.clearAnimation()
            ivChatSendRetry?.visibility = View.GONE
        }

    }
}
