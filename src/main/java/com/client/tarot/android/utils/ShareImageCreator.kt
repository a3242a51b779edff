package com.client.tarot.android.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View

/** Draws a share card (a laid-out view) into a bitmap for the share handlers. */
object ShareImageCreator {

    /**
     * A view not laid out yet is measured at its wanted size first; the bitmap is at least 1x1.
     */
    @JvmStatic
    fun createBitmap(view: View): Bitmap {
        if (view.width <= 0 || view.height <= 0) {
            val spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            view.measure(spec, spec)
            view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        }
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap
    }
}
