package com.client.tarot.android.module.order.detail.widget

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.jalbeza.baselibrary.utils.ext.dpToPxApp

/**
 * 4dp on every side of each picture, so neighbours sit 8dp apart.
 */
internal class PhotoItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val space = 4.dpToPxApp()
        outRect.set(space, space, space, space)
    }
}
