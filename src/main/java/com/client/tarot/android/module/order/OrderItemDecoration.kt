package com.client.tarot.android.module.order

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.jalbeza.baselibrary.utils.ext.dpToPxApp

/**
 * Spacing of the order list: a gap above the first row and below every row.
 */
class OrderItemDecoration : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val gap = 10.dpToPxApp()
        if (parent.getChildAdapterPosition(view) == 0) outRect.top = gap
        outRect.bottom = gap
        outRect.left = gap
        outRect.right = gap
    }
}
