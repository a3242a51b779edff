/*
 * Defines the drawing, sizing, outline, clipping and background hooks that a host view forwards to
 * its background helper.
 */
package app.shape

import android.graphics.Canvas
import android.graphics.drawable.Drawable

interface BackgroundDelegate {
    fun drawContent(canvas: Canvas?): Boolean
    fun applyOutline(canvas: Canvas?)
    fun onSizeChanged(left: Int, top: Int, right: Int, bottom: Int)
    fun setBackground(drawable: Drawable)
    fun onBackgroundChanged(background: Drawable?)
    fun clipContent(canvas: Canvas?)
}
