/*
 * A centered, data-free chat item that only inflates the "advisor has been blocked" tip layout
 * into itself.
 */
package com.client.tarot.android.ui.im.chat.chat_item

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import com.client.tarot.android.R

class ChatAdvisorHasBeenBlockedMessageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : BaseChatMessageView(context, attrs) {

    init {
        gravity = Gravity.CENTER_HORIZONTAL
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.layout_item_advisor_has_been_blocked_chat_view, this, true)
    }
}
