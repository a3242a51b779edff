package com.client.tarot.android.module.tarot.dialog

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.jalbeza.baselibrary.utils.ext.dpToPxApp

/** Spacing of the recharge goods list: a gap below every row but the last. */
class ItemSpacingDecoration : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val count = parent.adapter?.itemCount ?: 0
        if (position < count - 1) outRect.bottom = 8.dpToPxApp()
    }
}
