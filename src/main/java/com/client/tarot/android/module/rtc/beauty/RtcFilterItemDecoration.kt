package com.client.tarot.android.module.rtc.beauty

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.jalbeza.baselibrary.utils.ext.dpToPxApp

/** Spacing of the horizontal list of filters in the beauty dialog: a gap before every item but the first. */
class RtcFilterItemDecoration : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.getChildAdapterPosition(view) > 0) outRect.left = 12.dpToPxApp()
    }
}
