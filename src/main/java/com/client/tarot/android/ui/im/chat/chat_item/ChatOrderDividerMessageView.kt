/*
 * Draws a fixed, horizontally centered divider row between orders in the chat; it has no data to
 * bind.
 */
package com.client.tarot.android.ui.im.chat.chat_item

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import com.client.tarot.android.R

class ChatOrderDividerMessageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    BaseChatMessageView(context, attrs) {
    init {
        gravity = Gravity.CENTER_HORIZONTAL
        // The layout is inflated in init, so every instance shows the divider without any bind
        // call.
        LayoutInflater.from(context).inflate(R.layout.item_chat_message_order_divider, this)
    }
}
