package com.client.tarot.android.module.tarot.widget

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.jalbeza.baselibrary.utils.ext.dpToPxApp

/** Spacing of the note list: a gap above every note but the first. */
class NoteItemDecoration : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.getChildAdapterPosition(view) > 0) outRect.top = 8.dpToPxApp()
    }
}
