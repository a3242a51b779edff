/*
 * Chat row showing that the other side is typing. bindTyping inflates the typing layout into this
 * view and passes the avatar to the base class's setUserView with no timestamp view and zero
 * times. It then starts the typing animation looping without end.
 */
package com.client.tarot.android.ui.im.chat.chat_item

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import com.airbnb.lottie.LottieAnimationView
import com.client.tarot.android.R
import com.client.tarot.android.widget.UserAvatarView
import com.netease.nimlib.sdk.msg.model.IMMessage

class ChatTypingMessageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : BaseChatMessageView(context, attrs) {

    /**
     * Resolved on first access, so these are only valid after bindTyping has inflated the layout.
     */
    private val uivChatAvatar by lazy { findViewById<UserAvatarView>(R.id.uivChatAvatar) }
    private val typingAnim by lazy { findViewById<LottieAnimationView>(R.id.typingAnim) }

    private var currentMessage: IMMessage? = null

    init {
        gravity = Gravity.CENTER_HORIZONTAL
    }

    fun bindTyping(imMessage: IMMessage, scene: Int) {
        currentMessage = imMessage
        LayoutInflater.from(context).inflate(R.layout.view_message_typing, this)

        setUserView(
            imMessage,
            uivChatAvatar,
            null,
            0L,
            0L,
            scene
        )

        typingAnim?.setAnimation(R.raw.typing_animation)
        typingAnim?.repeatCount = ValueAnimator.INFINITE
        typingAnim?.playAnimation()
    }
}
