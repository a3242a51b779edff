/*
 * Centered chat row that inflates the tips layout into itself at construction and keeps a
 * reference to its text view; nothing in this class sets that text.
 */
package com.client.tarot.android.ui.im.chat.chat_item

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.client.tarot.android.R

class ChatTipsTextMessageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val view =
        LayoutInflater.from(context).inflate(R.layout.view_message_chat_tips, this, true)
    private val tvChatTips = view.findViewById<TextView>(R.id.tvChatTips)

    init {
        gravity = Gravity.CENTER_HORIZONTAL
    }

}
