/*
 * Binds one emoji cell by decoding an image from the emoticon asset folder into the icon view. It
 * also installs a click handler that turns the file name into a bracketed emoticon code for the
 * listener.
 */
package com.client.tarot.android.ui.im.emoji

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.client.tarot.android.R
import support.EmoticonLoader
import java.io.IOException

/**
 * A null view throws here at construction.
 */
class EmojiItemViewHolder(view: View?) : RecyclerView.ViewHolder(view!!) {
    private val rootView = view
    private val iconView: ImageView? = view?.findViewById(R.id.iv_emoji_icon)

    fun bind(iconName: String, listener: EmojiClickListener?) {
        var bitmap: Bitmap? = null
        val assetManager = iconView?.resources?.assets
        try {
            // Assets are read by file name under emoticon/, for example "emoticon/smile.png".
            val inputStream = assetManager?.open("emoticon/$iconName")
            bitmap = BitmapFactory.decodeStream(inputStream)
            // The stream is closed only after a successful decode call; an IOException skips it.
            inputStream?.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        // If decoding fails, the image already on a recycled view is left unchanged.
        if (bitmap != null) {
            iconView?.setImageBitmap(bitmap)
        }
        iconView?.setOnClickListener {
            // Drops the extension, so "smile.png" becomes "smile"; iconName is expected to contain
            // a dot.
            val iconName = iconName.substring(0, iconName.lastIndexOf("."))
            listener?.onEmojiSelected("[" + EmoticonLoader.mapEmoticonCode(iconName) + "]")
        }
    }
}
