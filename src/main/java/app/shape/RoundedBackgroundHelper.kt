/*
 * Paints a view's background as a circle, a rounded rectangle with per-corner radii, or a
 * uniformly rounded rectangle. The fill comes from a BitmapShader built from the inherited
 * background bitmap, with an optional blurred stroke drawn behind it as a shadow. onSizeChanged
 * must run before drawing: it computes the inset rectangles, then the shader and its scale matrix
 * from them, then the shadow paint. applyOutline and clipContent give the view a matching outline
 * and clip. Background changes go through refreshBackground, which rebuilds the bitmap and shader
 * and redraws.
 */
package app.shape

import android.annotation.TargetApi
import android.content.Context
import android.graphics.BitmapShader
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Outline
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import androidx.core.graphics.ColorUtils
import kotlin.math.min

class RoundedBackgroundHelper(
    view: View,
    context: Context,
    attributeSet: AttributeSet?,
    attrs: IntArray,
    attrIndex: IntArray
) : AbstractBackgroundHelper(view, context, attributeSet, attrs, attrIndex) {
    
    private lateinit var boundsRect: RectF
    private lateinit var bitmapPaint: Paint
    private lateinit var shaderMatrix: Matrix
    private lateinit var shadowPaint: Paint
    private var shader: BitmapShader? = null
    private var bitmapWidth = 0
    private var bitmapHeight = 0
    private val contentRect = RectF()
    private val clipPath = Path()

    /**
     * Clears the flag that lets a view skip its own drawing pass.
     */
    init {
        view.setWillNotDraw(false)
        boundsRect = RectF()
        bitmapPaint = Paint()
        shaderMatrix = Matrix()
        shadowPaint = Paint()
    }

    /**
     * Unlike the base setBackground, this also rebuilds the shader and invalidates, so the new
     * fill shows on the next frame.
     */
    private fun refreshBackground(drawable: Drawable?) {
        backgroundDrawable = drawable
        backgroundBitmap = createBitmap(backgroundDrawable)
        updateShader()
        view.invalidate()
    }

    private fun updateRects() {
        val bounds = getViewBounds()
        val left = bounds.left + strokeWidth
        val top = bounds.top + strokeWidth
        val right = bounds.right - strokeWidth
        val bottom = bounds.bottom - strokeWidth
        
        boundsRect.set(left, top, right, bottom)
        
        var finalLeft = left
        var finalRight = right
        var finalTop = top
        var finalBottom = bottom
        
        // A positive offset moves the near edge inward, and a negative one pulls the far edge in.
        // For example, view 100x80, strokeWidth 4, shadowDx 3, shadowDy -2 gives boundsRect
        // (4,4,96,76) and contentRect (7,4,96,74).
        if (shadowDx > 0) finalLeft += shadowDx else finalRight += shadowDx
        if (shadowDy > 0) finalTop += shadowDy else finalBottom += shadowDy
        
        contentRect.set(finalLeft, finalTop, finalRight, finalBottom)
    }

    private fun updateShader() {
        // Does nothing until a bitmap exists, leaving any previous shader and paint in place.
        if (backgroundDrawable == null || backgroundBitmap == null) return
        
        bitmapWidth = backgroundBitmap!!.width
        bitmapHeight = backgroundBitmap!!.height
        shader = BitmapShader(backgroundBitmap!!, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        
        // A 2-pixel-wide bitmap is treated as a flat color; clamping its uniform pixels fills any
        // area, so no scale matrix is set.
        if (backgroundBitmap!!.width != 2) {
            updateMatrix()
        }
        
        bitmapPaint.isAntiAlias = true
        bitmapPaint.shader = shader
    }

    /**
     * A shadow exists only when strokeWidth > 0: a stroke of strokeWidth/4 blurred by
     * strokeWidth/1.2. For example, strokeWidth 12 gives a 3px stroke with a 10px blur.
     */
    private fun updateShadow() {
        if (strokeWidth > 0) {
            shadowPaint.color = 0
            shadowPaint.style = Paint.Style.STROKE
            shadowPaint.strokeWidth = (strokeWidth / 4).toFloat()
            
            // A fully opaque shadow color is lowered to alpha 254; any other alpha is kept.
            if (ColorUtils.setAlphaComponent(shadowColor, 255) == shadowColor) {
                shadowColor = ColorUtils.setAlphaComponent(shadowColor, 254)
            }
            shadowPaint.color = shadowColor
            shadowPaint.maskFilter = BlurMaskFilter(strokeWidth / 1.2F, BlurMaskFilter.Blur.NORMAL)
        } else {
            // Without a stroke, drawContent never draws with shadowPaint, since each branch checks
            // strokeWidth first.
            shadowPaint.clearShadowLayer()
        }
    }

    /**
     * Scales the bitmap by the larger fit ratio so it covers boundsRect, then centers the
     * overflow. For a 200x100 bitmap in 92x72 bounds: 200*72 > 100*92, so scale = 0.72, width
     * becomes 144 and dx = (92-144)/2 = -26.
     */
    private fun updateMatrix() {
        shaderMatrix.set(null)
        
        var scale: Float
        var dx = 0F
        var dy = 0F
        
        if (bitmapWidth * boundsRect.height() > bitmapHeight * boundsRect.width()) {
            scale = boundsRect.height() / bitmapHeight
            dx = (boundsRect.width() - bitmapWidth * scale) * 0.5F
        } else {
            scale = boundsRect.width() / bitmapWidth
            dy = (boundsRect.height() - bitmapHeight * scale) * 0.5F
        }
        
        shaderMatrix.setScale(scale, scale)
        
        // When enabled is false, neither the centering offset nor the bounds origin is applied, so
        // the scaled bitmap stays anchored at the canvas origin.
        if (enabled) {
            shaderMatrix.postTranslate(
                (dx + 0.5F).toInt() + boundsRect.left,
                (dy + 0.5F).toInt() + boundsRect.top
            )
        }
        
        shader?.setLocalMatrix(shaderMatrix)
    }

    /**
     * Picks one shape in priority order: circle, then any per-corner radius, then the uniform
     * radius, where 0 gives a plain rectangle. The shadow is drawn first so the fill covers it,
     * and the method always returns true.
     */
    override fun drawContent(canvas: Canvas?): Boolean {
        when {
            circle -> {
                if (strokeWidth > 0) {
                    canvas?.drawOval(contentRect, shadowPaint)
                }
                // The radius is half the shorter side, so a non-square view gets a centered
                // circle, while its shadow is an oval over contentRect.
                canvas?.drawCircle(
                    boundsRect.centerX(),
                    boundsRect.centerY(),
                    min(boundsRect.height() / 2F, boundsRect.width() / 2F),
                    bitmapPaint
                )
            }
            // Each corner takes an x and a y radius, so each value appears twice in the 8-entry
            // array, going clockwise from top-left.
            radiusTopLeft > 0F || radiusTopRight > 0F || radiusBottomRight > 0F || radiusBottomLeft > 0F -> {
                if (strokeWidth > 0) {
                    clipPath.reset()
                    clipPath.addRoundRect(
                        contentRect,
                        floatArrayOf(
                            radiusTopLeft, radiusTopLeft,
                            radiusTopRight, radiusTopRight,
                            radiusBottomRight, radiusBottomRight,
                            radiusBottomLeft, radiusBottomLeft
                        ),
                        Path.Direction.CW
                    )
                    canvas?.drawPath(clipPath, shadowPaint)
                }
                
                // A new Path is allocated on every draw here, while the shadow reuses clipPath.
                val path = Path()
                path.addRoundRect(
                    boundsRect,
                    floatArrayOf(
                        radiusTopLeft, radiusTopLeft,
                        radiusTopRight, radiusTopRight,
                        radiusBottomRight, radiusBottomRight,
                        radiusBottomLeft, radiusBottomLeft
                    ),
                    Path.Direction.CW
                )
                canvas?.drawPath(path, bitmapPaint)
            }
            else -> {
                if (strokeWidth > 0) {
                    canvas?.drawRoundRect(contentRect, radius, radius, shadowPaint)
                }
                canvas?.drawRoundRect(boundsRect, radius, radius, bitmapPaint)
            }
        }
        return true
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    override fun applyOutline(canvas: Canvas?) {
        // Mirrors drawContent's shape choice but over the full view bounds rather than the
        // stroke-inset rectangle; the canvas argument is unused.
        view.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                when {
                    circle -> {
                        val rect = Rect()
                        getViewBounds().roundOut(rect)
                        // The corner radius is half the width, so a square view gets a circle and
                        // a non-square one a capsule.
                        outline.setRoundRect(rect, rect.width() / 2F)
                    }
                    radiusTopLeft > 0F || radiusTopRight > 0F || radiusBottomRight > 0F || radiusBottomLeft > 0F -> {
                        val path = Path()
                        path.addRoundRect(
                            getViewBounds(),
                            floatArrayOf(
                                radiusTopLeft, radiusTopLeft,
                                radiusTopRight, radiusTopRight,
                                radiusBottomRight, radiusBottomRight,
                                radiusBottomLeft, radiusBottomLeft
                            ),
                            Path.Direction.CCW
                        )
                        // setConvexPath requires a convex path, which a rounded rectangle with
                        // these radii is.
                        outline.setConvexPath(path)
                    }
                    else -> {
                        outline.setRoundRect(
                            0, 0,
                            this@RoundedBackgroundHelper.view.width,
                            this@RoundedBackgroundHelper.view.height,
                            radius
                        )
                    }
                }
            }
        }
    }

    /**
     * The arguments are ignored; sizes come from the view itself. updateRects must precede
     * updateShader because updateMatrix scales to boundsRect.
     */
    override fun onSizeChanged(left: Int, top: Int, right: Int, bottom: Int) {
        updateRects()
        updateShader()
        updateShadow()
    }

    override fun onBackgroundChanged(background: Drawable?) {
        refreshBackground(background)
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    override fun clipContent(canvas: Canvas?) {
        // The clip follows the view's outline, so it takes the custom shape only after
        // applyOutline has installed the provider.
        view.clipToOutline = true
    }
}
