package com.client.tarot.android.module.order.detail.widget

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager

/**
 * Three-column grid of the request's pictures; it does not scroll by itself inside the page.
 */
internal class PhotoLayoutManager(context: Context) : GridLayoutManager(context, 3) {
    override fun canScrollVertically() = false
}
