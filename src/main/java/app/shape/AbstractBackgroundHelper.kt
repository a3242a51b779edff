/*
 * Reads shape, fill, stroke and shadow settings from styled attributes once, at construction. It
 * keeps the fill both as a Drawable and as a Bitmap copy for subclasses to draw. The caller passes
 * a styleable array and a parallel index array, and each position in the index array fixes which
 * setting it feeds. Subclasses read the resulting properties and use getViewBounds and
 * createBitmap when they redraw.
 */
package app.shape

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View

abstract class AbstractBackgroundHelper(
    val view: View,
    context: Context,
    attributeSet: AttributeSet?,
    attrs: IntArray,
    attrIndex: IntArray
) : BackgroundDelegate {
    
    var circle = false
        private set
    var radius = 0f
        private set
    var radiusTopLeft = 0f
        private set
    var radiusTopRight = 0f
        private set
    var radiusBottomLeft = 0f
        private set
    var radiusBottomRight = 0f
        private set
    var backgroundDrawable: Drawable? = null
    var backgroundBitmap: Bitmap? = null
    var strokeWidth = 0
        private set
    var shadowColor = 0
    var shadowDx = 0
        private set
    var shadowDy = 0
        private set
    var enabled = true
        private set

    /**
     * Runs before any subclass initializer, so a subclass's init already sees every attribute
     * value set.
     */
    init {
        initAttributes(context, attributeSet, attrs, attrIndex)
    }

    private fun initAttributes(
        context: Context,
        attributeSet: AttributeSet?,
        attrs: IntArray,
        attrIndex: IntArray
    ) {
        val array = context.obtainStyledAttributes(attributeSet, attrs)
        
        // attrIndex needs at least 13 entries: 0 circle, 1 radius, 2–5 corner radii ordered
        // top-left, top-right, bottom-right, bottom-left, 6 color, 7 drawable, 8 enabled, 9 stroke
        // width, 10–12 shadow color, dx and dy.
        circle = array.getBoolean(attrIndex[0], false)
        radius = array.getDimensionPixelOffset(attrIndex[1], 0).toFloat()
        radiusTopLeft = array.getDimensionPixelOffset(attrIndex[2], 0).toFloat()
        radiusTopRight = array.getDimensionPixelOffset(attrIndex[3], 0).toFloat()
        radiusBottomRight = array.getDimensionPixelOffset(attrIndex[4], 0).toFloat()
        radiusBottomLeft = array.getDimensionPixelOffset(attrIndex[5], 0).toFloat()
        
        // A color fill is always built first, and a missing color gives a ColorDrawable of 0. A
        // drawable attribute, when present, replaces both the drawable and its bitmap.
        val color = array.getColor(attrIndex[6], 0)
        backgroundDrawable = ColorDrawable(color)
        backgroundBitmap = createBitmap(backgroundDrawable)
        
        if (array.hasValue(attrIndex[7])) {
            backgroundDrawable = array.getDrawable(attrIndex[7])
            backgroundBitmap = createBitmap(backgroundDrawable)
        }
        
        enabled = array.getBoolean(attrIndex[8], true)
        strokeWidth = array.getDimensionPixelSize(attrIndex[9], 0)
        shadowColor = array.getColor(attrIndex[10], 0x10000000)
        shadowDx = array.getDimensionPixelSize(attrIndex[11], 0)
        shadowDy = array.getDimensionPixelSize(attrIndex[12], 0)
        
        array.recycle()
    }

    override fun setBackground(drawable: Drawable) {
        backgroundDrawable = drawable
        backgroundBitmap = createBitmap(drawable)
    }

    /**
     * Spans the view's current size from the origin, so it is empty until the view has been laid
     * out.
     */
    protected fun getViewBounds(): RectF = RectF(
        0f, 0f, view.width.toFloat(), view.height.toFloat()
    )

    protected fun createBitmap(drawable: Drawable?): Bitmap? {
        if (drawable == null) return null
        
        // A BitmapDrawable hands back its own bitmap, so the drawable and the shader share it.
        return if (drawable is BitmapDrawable) {
            drawable.bitmap
        } else {
            try {
                // A ColorDrawable has no intrinsic size, so it is rendered into a 2x2 bitmap;
                // RoundedBackgroundHelper tests for that width of 2.
                val bitmap = if (drawable is ColorDrawable) {
                    Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888)
                } else {
                    Bitmap.createBitmap(
                        drawable.intrinsicWidth,
                        drawable.intrinsicHeight,
                        Bitmap.Config.ARGB_8888
                    )
                }
                
                val canvas = Canvas(bitmap)
                drawable.setBounds(0, 0, canvas.width, canvas.height)
                drawable.draw(canvas)
                bitmap
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
    }
}
