/*
 * Holds the time text, image and video cover views of a media chat row; the adapter passes the
 * time text to the binder as its name view. The constructor throws when given a null view.
 */
package com.client.tarot.android.module.tarot.widget

import com.client.tarot.android.R
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class VideoMessageImageViewHolder  constructor(private val view: View?) :
    RecyclerView.ViewHolder(view!!) {

    val timeText: TextView? = view?.findViewById(R.id.timeText)
    val imageView: ImageView? = view?.findViewById(R.id.ivImg)
    val coverView: ImageView? = view?.findViewById(R.id.ivVideoCover)
}
