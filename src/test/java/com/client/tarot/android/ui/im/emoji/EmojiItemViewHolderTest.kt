/*
 * Tests EmojiItemViewHolder by inflating its item layout, binding an icon file name with a
 * listener, tapping the icon and checking the string passed to the listener. A name the holder
 * knows gives a bracketed code; an unknown name gives its base name in brackets.
 */
package com.client.tarot.android.ui.im.emoji

import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import com.client.tarot.android.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class EmojiItemViewHolderTest {

    private fun holder(): EmojiItemViewHolder {
        val context = RuntimeEnvironment.getApplication()
        // The FrameLayout only supplies layout parameters; with attachToRoot false, the view is
        // not added to it.
        val view = LayoutInflater.from(context).inflate(R.layout.em_item_emoji_view, FrameLayout(context), false)
        return EmojiItemViewHolder(view)
    }

    @Test
    fun tapSendsTheEmoticonCodeInBrackets() {
        val holder = holder()
        var picked: String? = null
        holder.bind("kaixin.png", object : EmojiClickListener {
            override fun onEmojiSelected(emoji: String?) { picked = emoji }
        })
        holder.itemView.findViewById<ImageView>(R.id.iv_emoji_icon).performClick()
        // The bound file name kaixin.png reaches the listener as the code [007], not as the file
        // name.
        assertEquals("[007]", picked)
    }

    @Test
    fun unknownIconNameIsSentUnchanged() {
        val holder = holder()
        var picked: String? = null
        holder.bind("nosuch.png", object : EmojiClickListener {
            override fun onEmojiSelected(emoji: String?) { picked = emoji }
        })
        holder.itemView.findViewById<ImageView>(R.id.iv_emoji_icon).performClick()
        // For an unknown name, ".png" is dropped and what remains is put in brackets.
        assertEquals("[nosuch]", picked)
    }
}
