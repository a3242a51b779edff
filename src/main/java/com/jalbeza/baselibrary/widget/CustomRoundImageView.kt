/*
 * Image view that clips its drawing to a rounded rectangle with a separate radius for each corner.
 * By default the top corners are 2dp and the bottom corners are square. onDraw rebuilds the clip
 * path on every draw from the current size and radii, so setCornerRadii only has to store the
 * values and invalidate.
 */
package com.jalbeza.baselibrary.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.jalbeza.baselibrary.utils.ext.dpToPxApp

class CustomRoundImageView : AppCompatImageView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private val clipPath = Path()
    private val clipRect = RectF(0F, 0F, 0F, 0F)
    /**
     * Converted to pixels once, when the view is constructed.
     */
    private val cornerRadius: Float = 2.dpToPxApp().toFloat()

    /**
     * 四个角的自定义圆角。
     * 每个角由 x 和 y 方向的半径组成
     */
    private val cornerRadii = floatArrayOf(
        cornerRadius, cornerRadius, // 左上角
        cornerRadius, cornerRadius, // 右上角
        0F, 0F, // 右下角
        0F, 0F // 左下角
    )

    /**
     * Values are in pixels. Each corner uses the same x and y radius, in the order top-left,
     * top-right, bottom-right, bottom-left that addRoundRect expects.
     */
    fun setCornerRadii(leftTop: Float, rightTop: Float, rightBottom: Float, leftBottom: Float) {
        cornerRadii[0] = leftTop
        cornerRadii[1] = leftTop
        cornerRadii[2] = rightTop
        cornerRadii[3] = rightTop
        cornerRadii[4] = rightBottom
        cornerRadii[5] = rightBottom
        cornerRadii[6] = leftBottom
        cornerRadii[7] = leftBottom
        invalidate()
    }

    /**
     * left and top stay 0, so the clip covers the full view bounds, padding included.
     */
    override fun onDraw(canvas: Canvas) {
        // 设置矩形的右下角坐标
        clipRect.right = width.toFloat()
        clipRect.bottom = height.toFloat()

        clipPath.reset()
        // 使用当前视图的宽度和高度创建一个RoundRect作为画布的裁剪路径
        clipPath.addRoundRect(clipRect, cornerRadii, Path.Direction.CW)
        // 将画布裁剪为圆角路径
        canvas.clipPath(clipPath)
        // 调用父类方法进行原始的DrawView绘制
        super.onDraw(canvas)
    }
}
