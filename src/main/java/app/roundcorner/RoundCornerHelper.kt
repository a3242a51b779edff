/*
 * Picks one BackgroundDelegate for a view at construction and forwards the view's drawing, layout
 * and background calls to it. From API 21 (Lollipop) upward, the four corner radii read from the
 * styled attributes choose between ShapeShadowHelper and RoundedBackgroundHelper. Below that
 * level, ShapeShadowHelper is always used. Whichever delegate is built receives the same view,
 * context, attribute set, attrs and index array.
 */
package app.roundcorner

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.AttributeSet
import android.view.View
import app.shape.BackgroundDelegate
import app.shape.RoundedBackgroundHelper
import app.shape.ShapeShadowHelper

class RoundCornerHelper {
    /**
     * Assigned only in initPolicy, which runs from the constructor, so every forwarding method
     * sees it already set.
     */
    private lateinit var roundCirclePolicy: BackgroundDelegate

    constructor(view: View,context: Context, attributeSet: AttributeSet?, attrs: IntArray, attrIndexs: IntArray) {
        initPolicy(view,context,attributeSet,attrs,attrIndexs)
    }

    private fun initPolicy(view: View,context: Context, attributeSet: AttributeSet?, attrs: IntArray, attrIndexs: IntArray) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val array = context.obtainStyledAttributes(attributeSet, attrs)
            // Positions 2 to 5 of attrIndexs are read as left-top, right-top, left-bottom and
            // right-bottom radii in pixels, with 0 as the default. For example, radii 0,0,8,0 pick
            // ShapeShadowHelper, while all zeros pick RoundedBackgroundHelper.
            val leftTopCorner: Float = array.getDimensionPixelOffset(attrIndexs[2], 0).toFloat()
            val rightTopCorner: Float = array.getDimensionPixelOffset(attrIndexs[3], 0).toFloat()
            val leftBottomCorner: Float = array.getDimensionPixelOffset(attrIndexs[4], 0).toFloat()
            val rightBottomCorner: Float = array.getDimensionPixelOffset(attrIndexs[5], 0).toFloat()
            // The TypedArray is recycled before either delegate is built, and the delegates get
            // the raw attributeSet rather than this array.
            array.recycle()
            // 任一圆角大于0时使用 ShapeShadowHelper, 否则使用 RoundedBackgroundHelper
            roundCirclePolicy = if (leftTopCorner > 0 || rightTopCorner > 0 || leftBottomCorner > 0 || rightBottomCorner > 0) {
                ShapeShadowHelper(view,context, attributeSet, attrs, attrIndexs)
            } else {
                RoundedBackgroundHelper(view,context, attributeSet, attrs, attrIndexs)
            }
        } else {
            roundCirclePolicy = ShapeShadowHelper(view,context, attributeSet, attrs, attrIndexs)
        }
    }

    fun draw(canvas: Canvas?) {
        // draw goes to applyOutline, drawContent goes to clipContent, and clipCanvas returns the
        // delegate's drawContent result.
        roundCirclePolicy.applyOutline(canvas);
    }

    fun drawContent(canvas: Canvas?) {
        roundCirclePolicy.clipContent(canvas);
    }

    fun clipCanvas(canvas: Canvas?): Boolean {
        return roundCirclePolicy.drawContent(canvas);
    }

    open fun setBackground(background: Drawable?) {
        roundCirclePolicy.onBackgroundChanged(background)
    }

    open fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // Only the bounds are passed on, and the changed flag is ignored.
        roundCirclePolicy.onSizeChanged(left, top, right, bottom);
    }

    fun setForeground(drawable: Drawable) {
        // The foreground drawable is passed to the delegate's setBackground. setBackground above
        // uses onBackgroundChanged instead.
        roundCirclePolicy.setBackground(drawable);
    }
}
