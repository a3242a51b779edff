/*
 * Renders one text message in the official chat list, with a send-failure indicator. bindMessage
 * inflates the sent or received layout by direction, then fills the avatar and timestamp through
 * the base class, updates the failure state and sets the text. A failed message shows either a
 * tappable failure icon that resends it or a looping loading animation, as
 * ImMessageFactory.shouldShowSendFailure decides; any other status hides both. Child views are
 * found lazily and cached, so they are read only after a layout is inflated.
 */
package com.client.tarot.android.ui.im.chat.chat_item.offical

import android.content.Context
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.client.common.utils.report.ReportAnalytics
import com.client.tarot.android.R
import com.client.tarot.android.ui.im.chat.chat_item.BaseChatMessageView
import com.client.tarot.android.utils.im.ImMessageFactory
import com.client.tarot.android.utils.report.ReportEvents
import com.client.tarot.android.widget.UserAvatarView
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import app.rx.ClickObservable
import java.util.concurrent.TimeUnit

class ChatOfficalTextMessageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : BaseChatMessageView(context, attrs) {
    /**
     * Stored before the status is set so the resend click can use it, falling back to the message
     * passed to setMessageStatus.
     */
    private var currentMessage: IMMessage? = null

    private val timestampLazy = lazy { findViewById<TextView>(R.id.tvChatTimestamp) }
    private val avatarLazy = lazy { findViewById<UserAvatarView>(R.id.uivChatAvatar) }
    private val contentLazy = lazy { findViewById<TextView>(R.id.ivChatContent) }
    private val retryLazy = lazy { findViewById<LottieAnimationView>(R.id.ivChatSendRetry) }
    private val sendFailureLazy = lazy { findViewById<ImageView>(R.id.ivChatSendFailure) }

    init {
        gravity = Gravity.CENTER_HORIZONTAL
    }

    fun bindMessage(imMessage: IMMessage, lastTime: Long, msgTime: Long, scene: Int) {
        imMessage.apply {
            currentMessage = imMessage
            if (MsgDirectionEnum.Out == direct) {
                LayoutInflater.from(context).inflate(getMineMsgLayout(), this@ChatOfficalTextMessageView)
            } else {
                LayoutInflater.from(context).inflate(getReceivedMsgLayout(), this@ChatOfficalTextMessageView)
            }
            setUserView(this, uivChatAvatar, tvChatTimestamp, lastTime, msgTime, scene)
            setMessageStatus(imMessage)
            setContentText(imMessage)
        }
    }

    private fun setContentText(message: IMMessage) {
        tvChatContent.text = message.content
        // Lets link spans in the content respond to taps.
        tvChatContent.movementMethod = LinkMovementMethod.getInstance()
        tvChatContent.text
    }

    public override fun setMessageStatus(message: IMMessage?) {
        if (message != null && MsgStatusEnum.fail == message.status) {
            if (ImMessageFactory.shouldShowSendFailure(message)) {
                // The GONE check means the exposure event and click subscription happen only when
                // the icon goes from hidden to shown; calls while it is already visible do
                // nothing.
                if (ivChatSendFailure?.visibility == View.GONE) {
                    ivChatSendRetry?.cancelAnimation()
                    ivChatSendRetry?.visibility = View.GONE
                    ivChatSendFailure?.visibility = View.VISIBLE
                    // 曝光埋点
                    ReportAnalytics.track(ReportEvents.sendFailureExpose)
                    // 点击埋点
                    ClickObservable.clicksOf(ivChatSendFailure).throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe{
                        // Taps are throttled to the first in each 500 ms window; each accepted tap
                        // is tracked, resends the message and swaps the icon for the loading
                        // animation.
                        ReportAnalytics.track(ReportEvents.sendFailureClick)
                        ImMessageFactory.resendMessage(currentMessage ?: message)
                        showRetryAnimation()
                    }
                }
            } else {
                // A failed message that should not show the failure icon gets the loading
                // animation instead.
                showRetryAnimation()
            }
        } else {
            // Any status other than fail, or a null message, hides both indicators.
            ivChatSendRetry?.clearAnimation()
            ivChatSendRetry?.visibility = View.GONE
            ivChatSendFailure?.visibility = View.GONE
        }
    }

    private fun showRetryAnimation() {
        // Already showing the retry animation
        if (ivChatSendRetry?.visibility == View.VISIBLE) {
            return
        }
        // Hides the failure icon so only one indicator shows, then plays the loading animation on
        // loop until a later non-failed status hides it.
        ivChatSendFailure?.visibility = View.GONE
        ivChatSendRetry?.visibility = View.VISIBLE
        ivChatSendRetry?.setAnimation(R.raw.loading)
        ivChatSendRetry?.loop(true)
        ivChatSendRetry?.playAnimation()
    }

    private val tvChatContent: TextView
        get() = contentLazy.value

    private val ivChatSendFailure: ImageView?
        get() = sendFailureLazy.value

    private fun getMineMsgLayout(): Int {
        return R.layout.chat_mine_official_text_message_item
    }

    private fun getReceivedMsgLayout(): Int {
        return R.layout.chat_received_official_text_message_item
    }

    private val tvChatTimestamp: TextView
        get() = timestampLazy.value

    private val uivChatAvatar: UserAvatarView
        get() = avatarLazy.value

    private val ivChatSendRetry: LottieAnimationView?
        get() = retryLazy.value
}
