/*
 * Holds the views of a text chat row. The adapter fills only the title and content, while the
 * divider and time views stay private here. A null view makes the constructor throw through !!.
 */
package com.client.tarot.android.module.tarot.widget

import com.client.tarot.android.R
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class VideoMessageTxtViewHolder constructor(private val view: View?) : RecyclerView.ViewHolder(view!!) {
    val titleText: TextView? = view?.findViewById(R.id.titleTextView)
    val contentText: TextView? = view?.findViewById(R.id.contentTextView)
    private val dividerView: View? = view?.findViewById(R.id.horizontalDividerView)
    private val timeText: TextView? = view?.findViewById(R.id.timeTextView)
}
