/*
 * Keeps an ordered list of IM messages for a RecyclerView and tells the list which rows were
 * added. Every holder is the same empty horizontal LinearLayout, and the holder builds the message
 * view on each bind. Each row is also given the time of the message before it, or 0 for the first
 * row.
 */
package com.client.tarot.android.ui.im.chat.offical

import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.netease.nimlib.sdk.msg.model.IMMessage

class ImOfficalChatMessageAdapter(private val scene: Int = 2) : RecyclerView.Adapter<ImOfficalChatMessageHolder>() {

    private val messages = mutableListOf<IMMessage>()

    /**
     * Returns true for every message, so every insert path accepts all input.
     */
    private fun shouldShow(message: IMMessage): Boolean {
        return true
    }


    /**
     * The position must be between 0 and the list size, or add throws IndexOutOfBoundsException.
     */
    fun insertMessage(position: Int, message: IMMessage): Boolean {
        if (shouldShow(message)) {
            messages.add(position, message)
            notifyItemInserted(position)
            return true
        }
        return false
    }

    fun addMessage(message: IMMessage): Boolean {
        if (shouldShow(message)) {
            messages.add(message)
            notifyItemInserted(messages.size - 1)
            return true
        }
        return false
    }

    /**
     * The notified range starts at the old size. For example, with 3 existing rows and 2 new
     * messages, it notifies (3, 2). The method returns true even when the input list is empty and
     * count is 0.
     */
    fun addMessages(messages: List<IMMessage>): Boolean {
        val old = this.messages.size - 1
        var count = 0
        messages.forEach {
            if (shouldShow(it)) {
                this.messages.add(it)
                count++
            }
        }

        notifyItemRangeInserted(old + 1, count)
        return true
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImOfficalChatMessageHolder {
        val layout = LinearLayout(parent.context).apply {
            orientation = LinearLayout.HORIZONTAL
            layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
        return ImOfficalChatMessageHolder(layout)
    }

    override fun onBindViewHolder(holder: ImOfficalChatMessageHolder, position: Int) {
        // Position 0 has no predecessor, so the holder gets 0 as the previous time.
        val pre = if (position == 0) null else messages[position - 1]
        val current = messages[position]
        holder.bindMessage(current, pre?.time ?: 0, scene)
    }

    override fun getItemCount(): Int {
        return messages.size
    }
}
