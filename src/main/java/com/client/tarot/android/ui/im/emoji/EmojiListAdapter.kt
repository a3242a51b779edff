/*
 * RecyclerView adapter that inflates one emoji item view per entry in icons. Each
 * EmojiItemViewHolder loads that asset name and forwards taps to clickListener.
 */
package com.client.tarot.android.ui.im.emoji

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.client.tarot.android.R

class EmojiListAdapter : RecyclerView.Adapter<EmojiItemViewHolder>() {
    private val icons: MutableList<String> = mutableListOf()
    private var clickListener: EmojiClickListener? = null

    override fun onBindViewHolder(holder: EmojiItemViewHolder, position: Int) {
        // The listener is read at bind time, so a later change reaches only rows bound afterwards.
        holder.bind(icons[position], clickListener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EmojiItemViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.em_item_emoji_view, parent, false)
        return EmojiItemViewHolder(view)
    }

    override fun getItemCount(): Int {
        return icons.size
    }
}
