/*
 * Draws a back arrow as a stroked, open chevron path that points left, or right under a
 * right-to-left default locale. The path is cached and rebuilt when the size or color changes.
 * onDraw builds it lazily if it is still null and draws nothing until the view has a non-zero
 * size.
 */
package com.jalbeza.baselibrary.widget.actionBar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import com.jalbeza.baselibrary.R
import com.jalbeza.baselibrary.utils.ext.colorOf
import com.jalbeza.baselibrary.utils.ext.dpToPx
import java.util.Locale

class WebBackView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {
    private var path: Path? = null
    private var color = R.color.c333333.colorOf(context)
    private val paint = Paint()
    private var viewHeight = 0
    private var viewWidth = 0

    /**
     * Keeps the arrow tips away from the edges so the 2 dp stroke is not clipped.
     */
    private val inset = 3.dpToPx(context)

    init {
        with(paint) {
            color = this@WebBackView.color
            style = Paint.Style.STROKE
            strokeWidth = 2.dpToPx(context).toFloat()
        }

    }


    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (viewWidth == 0 || viewHeight == 0) return
        if (path == null) {
            buildPath()
        }
        canvas.drawPath(path!!, paint)
    }

    override fun onSizeChanged(w: Int, h: Int, oldW: Int, oldH: Int) {
        super.onSizeChanged(w, h, oldW, oldH)
        viewWidth = width
        viewHeight = height
        buildPath()
        invalidate()
    }

    fun setColor(color: Int) {
        this.color = color
        paint.color = color
        buildPath()
        invalidate()

    }

    /**
     * For a 24 × 24 px view with a 3 px inset, the left-to-right path runs (12,3) → (3,12) →
     * (12,21); the right-to-left path runs (12,3) → (21,12) → (12,21).
     */
    private fun buildPath() {
        path = Path().apply {
            if (isRtl()) {
                moveTo(viewWidth * 0.5f, inset.toFloat())
                lineTo((viewWidth - inset).toFloat(), viewHeight * 0.5f)
                lineTo(viewWidth * 0.5f, (viewHeight - inset).toFloat())
            } else {
                moveTo(viewWidth * 0.5f, inset.toFloat())
                lineTo(inset.toFloat(), viewHeight * 0.5f)
                lineTo(viewWidth * 0.5f, (viewHeight - inset).toFloat())
            }
        }
    }



    /**
     * Follows the default locale, not this view's own layoutDirection attribute.
     */
    private fun isRtl(): Boolean {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL
    }



}
