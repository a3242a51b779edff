/*
 * Draws a view's background bitmap inside a circle, a rect with per-corner radii, or a rect with
 * one radius, with an optional blurred shadow painted beneath it when strokeWidth is positive. A
 * size change recomputes, in order, the inset drawable rect, the offset shadow rect, the bitmap
 * shader, the shadow paint and the clip path. A background change rebuilds the bitmap and shader
 * and invalidates the view. The shader's scale matrix reads mDrawableRect, so updateDrawableRect
 * must run before updateShader. drawContent paints the shadow first and the bitmap over it, while
 * clipContent clips to mPath.
 */
package app.shape

import android.content.Context
import android.graphics.BitmapShader
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Paint.Style
import android.graphics.Path
import android.graphics.Path.Direction
import android.graphics.RectF
import android.graphics.Shader.TileMode
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import androidx.core.graphics.ColorUtils
import kotlin.math.min

class ShapeShadowHelper(
    view: View,
    context: Context,
    attributeSet: AttributeSet?,
    attrs: IntArray,
    attrIndex: IntArray
) :
    AbstractBackgroundHelper(view, context, attributeSet, attrs, attrIndex) {
    /**
     * View bounds inset by strokeWidth on every side; the bitmap and its shader matrix use this
     * rect.
     */
    private lateinit var mDrawableRect: RectF
    /**
     * Copy of mDrawableRect with one horizontal and one vertical edge moved by shadowDx and
     * shadowDy.
     */
    private val shadowRect = RectF()
    private lateinit var mPath: Path
    private val shadowPath = Path()
    private lateinit var mShaderMatrix: Matrix
    private lateinit var mBitmapPaint: Paint
    private var shader: BitmapShader? = null
    private var bitmapWidth = 0
    private var bitmapHeight = 0
    private lateinit var mShadowPaint: Paint
    /** The bitmap is centred in the drawable rect after scaling. */
    var isCentered = true

    init {
        initPaints()
    }

    /**
     * 初始化变量
     */
    private fun initPaints() {
        // Clears the skip-drawing flag so the view's draw callbacks run and this helper can paint.
        view.setWillNotDraw(false)
        mDrawableRect = RectF()
        mPath = Path()
        mBitmapPaint = Paint()
        mShaderMatrix = Matrix()
        mShadowPaint = Paint()
    }

    /**
     * 更新 shader 以及相关的
     */
    private fun updateShader() {
        // A local copy lets the null check smart-cast the bitmap; with no drawable or bitmap, the
        // previous shader stays on the paint.
        val bitmap = backgroundBitmap
        if (backgroundDrawable == null
            || null == bitmap
        ) {
            return
        }
        bitmapWidth = bitmap.width
        bitmapHeight = bitmap.height
        shader = BitmapShader(bitmap, TileMode.CLAMP, TileMode.CLAMP)
        if (2 != bitmap.width) {
            updateShaderMatrix()
        }
        mBitmapPaint.isAntiAlias = true
        mBitmapPaint.shader = shader
    }

    /**
     * 设置 Drawable
     */
    private fun applyDrawable(drawable: Drawable?) {
        backgroundDrawable = drawable
        // The bitmap is rebuilt from the new drawable before the shader, which reads it, and the
        // view is then redrawn.
        backgroundBitmap = createBitmap(backgroundDrawable)
        updateShader()
        view.invalidate()
    }

    /**
     * 设置 bitmap rect
     * 设置阴影 rect
     */
    private fun updateDrawableRect() {
        val shadowLeft: Float
        val shadowTop: Float
        val shadowRight: Float
        val shadowBottom: Float
        val bitmapLeft = getViewBounds().left + strokeWidth
        val bitmapTop = getViewBounds().top + strokeWidth
        val bitmapRight = getViewBounds().right - strokeWidth
        val bitmapBottom = getViewBounds().bottom - strokeWidth
        mDrawableRect.set(bitmapLeft, bitmapTop, bitmapRight, bitmapBottom)
        // With bounds 0..100 and strokeWidth 4, the drawable rect spans 4..96; shadowDx 3 gives a
        // shadow span of 7..96, shadowDx -3 gives 4..93, and 0 leaves it equal to the drawable
        // rect.
        if (0 < shadowDx) {
            shadowLeft = bitmapLeft + shadowDx
            shadowRight = bitmapRight
        } else {
            shadowLeft = bitmapLeft
            shadowRight = bitmapRight + shadowDx
        }
        if (0 < shadowDy) {
            shadowTop = bitmapTop + shadowDy
            shadowBottom = bitmapBottom
        } else {
            shadowTop = bitmapTop
            shadowBottom = bitmapBottom + shadowDy
        }
        // Kotlin's indexed-set convention turns this into RectF.set(left, top, right, bottom).
        shadowRect[shadowLeft, shadowTop, shadowRight] = shadowBottom
    }

    private fun updatePath() {
        mPath.reset()
        // Circle wins over per-corner radii, which win over the single radius; drawContent checks
        // the same order. The clip path uses the full view bounds, not the inset rect.
        if (circle) {
            mPath.addOval(getViewBounds(), Direction.CCW)
        } else if (radiusTopLeft > 0 || radiusTopRight > 0 || radiusBottomRight > 0 || radiusBottomLeft > 0) {
            mPath.addRoundRect(
                getViewBounds(), floatArrayOf(
                    radiusTopLeft, radiusTopLeft,
                    radiusTopRight, radiusTopRight,
                    radiusBottomRight, radiusBottomRight,
                    radiusBottomLeft, radiusBottomLeft
                ),
                Direction.CCW
            )
        } else {
            mPath.addRoundRect(getViewBounds(), radius, radius, Direction.CCW)
        }
    }

    /**
     * 更新阴影
     */
    private fun updateShadow() {
        // With strokeWidth 8, the shadow stroke is 2 and the blur radius is about 6.67.
        if (strokeWidth > 0) {
            mShadowPaint.color = Color.TRANSPARENT
            mShadowPaint.style = Style.STROKE
            mShadowPaint.strokeWidth = (strokeWidth / 4).toFloat()
            // An opaque shadow colour is rewritten to alpha 254, and the stored shadowColor
            // changes too, so later reads see 254.
            if (ColorUtils.setAlphaComponent(shadowColor, 255) == shadowColor) {
                shadowColor = ColorUtils.setAlphaComponent(shadowColor, 254)
            }
            mShadowPaint.color = shadowColor
            mShadowPaint.maskFilter = BlurMaskFilter(
                strokeWidth / 1.2f,
                BlurMaskFilter.Blur.NORMAL
            )
        } else {
            // drawContent skips the shadow when strokeWidth is not positive, so this paint is not
            // drawn then.
            mShadowPaint.clearShadowLayer()
        }
    }

    /**
     * 更新 Matrix 用于适配背景的宽高和 View 的宽高
     */
    private fun updateShaderMatrix() {
        // clear the previous matrix
        mShaderMatrix.set(null)
        val dx: Float
        val dy: Float
        val scale: Float
        // Cross-multiplying compares aspect ratios without dividing. A 200x100 bitmap in a 100x100
        // rect takes this branch: scale 1 and dx -50, so the bitmap fills the height and is
        // cropped equally at both sides.
        if (bitmapWidth * mDrawableRect.height() > mDrawableRect.width() * bitmapHeight) {
            // bitmap 比例较宽
            scale = mDrawableRect.height() / bitmapHeight.toFloat()
            dx = (mDrawableRect.width() - bitmapWidth * scale) * 0.5f
            dy = 0f
        } else {
            // bitmap 比例较高
            scale = mDrawableRect.width() / bitmapWidth.toFloat()
            dx = 0f
            dy = (mDrawableRect.height() - bitmapHeight * scale) * 0.5f
        }
        mShaderMatrix.setScale(scale, scale)

        //  居中
        if (isCentered) {
            mShaderMatrix.postTranslate(
                (dx + 0.5f).toInt().toFloat() + mDrawableRect.left,
                (dy + 0.5f).toInt().toFloat() + mDrawableRect.top
            )
        }
        // shader is null until a bitmap has been applied.
        shader?.setLocalMatrix(mShaderMatrix)
    }

    override fun applyOutline(canvas: Canvas?) {
        //doNothing
    }

    override fun drawContent(canvas: Canvas?): Boolean {
        if (circle) {
            // The shadow oval fills shadowRect, which need not be square.
            if (strokeWidth > 0 && null != canvas) {
                canvas.drawOval(shadowRect, mShadowPaint)
            }
            // Half the shorter side keeps the circle inside the inset rect, centred on it.
            val radius =
                min(mDrawableRect.height() / 2, mDrawableRect.width() / 2)
            canvas?.drawCircle(
                mDrawableRect.centerX(),
                mDrawableRect.centerY(),
                radius,
                mBitmapPaint
            )
        } else if (radiusTopLeft > 0
            || radiusTopRight > 0
            || radiusBottomRight > 0
            || radiusBottomLeft > 0
        ) {
            if (strokeWidth > 0) {
                shadowPath.reset()
                shadowPath.addRoundRect(
                    shadowRect, floatArrayOf(
                        radiusTopLeft, radiusTopLeft,
                        radiusTopRight, radiusTopRight,
                        radiusBottomRight, radiusBottomRight,
                        radiusBottomLeft, radiusBottomLeft
                    ),
                    Direction.CW
                )
                canvas?.drawPath(shadowPath, mShadowPaint)
            }
            // This path is allocated on each draw because it is built from the current corner
            // radii.
            val bitmapPath = Path()
            bitmapPath.addRoundRect(
                mDrawableRect, floatArrayOf(
                    radiusTopLeft, radiusTopLeft,
                    radiusTopRight, radiusTopRight,
                    radiusBottomRight, radiusBottomRight,
                    radiusBottomLeft, radiusBottomLeft
                ),
                Direction.CW
            )
            canvas?.drawPath(bitmapPath, mBitmapPaint)
        } else {
            if (strokeWidth > 0) {
                canvas?.drawRoundRect(shadowRect, radius, radius, mShadowPaint)
            }
            canvas?.drawRoundRect(mDrawableRect, radius, radius, mBitmapPaint)
        }
        return true
    }

    /**
     * updateShader must follow updateDrawableRect because the shader matrix scales to the new
     * rect.
     */
    override fun onSizeChanged(left: Int, top: Int, right: Int, bottom: Int) {
        updateDrawableRect()
        updateShader()
        updateShadow()
        updatePath()
    }

    override fun onBackgroundChanged(background: Drawable?) {
        applyDrawable(background)
    }

    override fun clipContent(canvas: Canvas?) {
        // mPath is rebuilt only in onSizeChanged, so a change to the shape or radii takes effect
        // at the next size change.
        canvas?.clipPath(mPath)
    }
}
