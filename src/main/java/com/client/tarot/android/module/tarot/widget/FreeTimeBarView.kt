/*
 * Draws a horizontal bar as two rounded rectangles: a full-width background track and a gradient
 * fill whose width is the progress fraction times the view width. Sizes are computed in
 * updateLayout, which init defers with post, and setPro rebuilds only the fill and its gradient
 * before redrawing. The gradient ends at the fill's right edge, so the whole color range always
 * spans the filled part.
 */
package com.client.tarot.android.module.tarot.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import com.jalbeza.baselibrary.utils.ext.colorOf

class FreeTimeBarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Set to half the height in updateLayout, which gives both rectangles fully rounded ends.
     */
    private var cornerRadius = 0f
    private val backgroundPaint = Paint().apply {
        color = 2131100509.colorOf(context)
        style = Paint.Style.FILL
        isAntiAlias = true
    }
    private val progressPaint = Paint().apply {
        style = Paint.Style.FILL
        isAntiAlias = true
    }
    private var backgroundRect: RectF? = null
    private var progressRect: RectF? = null
    /**
     * Fraction of the width to fill; 1f fills the whole bar until setPro changes it.
     */
    private var progress = 1f // 默认渐变进度

    init {
        // Deferred because width and height are still zero while the constructor runs.
        post {
            updateLayout()
        }
    }

    private fun updateGradient() {
        // For example, width 300 and progress 0.4 give a fill from 0 to 120 with the gradient
        // stretched over those 120 px.
        val gradientEnd = width * progress
        progressRect = RectF(0f, 0f, gradientEnd.toFloat(), height.toFloat())
        progressPaint.shader = LinearGradient(
            0f, 0f, gradientEnd, 0f,
            intArrayOf(
                2131099774.colorOf(context),
                2131099765.colorOf(context)
            ),
            floatArrayOf(0f, 1f),
            Shader.TileMode.CLAMP
        )
    }

    private fun updateLayout() {
        backgroundRect = RectF(0f, 0f, width.toFloat(), height.toFloat())
        updateGradient()
        cornerRadius = height / 2f
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // 绘制背景
        val rect = backgroundRect ?: return
        // The track is drawn first, so the progress fill paints on top of it.
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, backgroundPaint)
        // 绘制渐变进度
        canvas.drawRoundRect(progressRect!!, cornerRadius, cornerRadius, progressPaint)
    }

    /**
     * The value is used unchanged, so the fill width is width * pro.
     */
    fun setPro(pro: Float) {
        progress = pro
        updateGradient()
        invalidate()
    }
}
