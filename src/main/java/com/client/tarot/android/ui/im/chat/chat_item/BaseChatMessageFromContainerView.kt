/*
 * A RelativeLayout that inflates the chat container layout into itself on construction and looks
 * up its message text, image and frame children.
 */
package com.client.tarot.android.ui.im.chat.chat_item

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.client.tarot.android.R

// 父布局采用 relativeLayout 进行布局
class BaseChatMessageFromContainerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : RelativeLayout(context, attrs) {
    /**
     * With attachToRoot set to true, inflate returns this view itself, so the lookups below search
     * the inflated children.
     */
    private val rootView = LayoutInflater.from(context).inflate(R.layout.layout_tiem_container_chat_view, this, true)
    // 文本框
    private val textView = rootView.findViewById<TextView>(R.id.tv_message_chat)
    private val imageView = rootView.findViewById<ImageView>(R.id.iv_chat_message)
    private val frameLayout = rootView.findViewById<FrameLayout>(R.id.fl_message_chat)
}
