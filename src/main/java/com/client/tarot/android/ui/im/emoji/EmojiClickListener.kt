/*
 * Callback that receives a bracketed emoticon code when an emoji is tapped.
 */
package com.client.tarot.android.ui.im.emoji

interface EmojiClickListener {
    fun onEmojiSelected(emoji: String?)
}
