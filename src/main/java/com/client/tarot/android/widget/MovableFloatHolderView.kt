/*
 * The first touch inside slop decides nothing yet. Once the finger moves past the system touch
 * slop on either axis, the gesture becomes a drag; if it never does, lifting the finger counts as
 * a tap. While dragging, the window position is the start position plus the finger's raw offset.
 * It is applied through WindowManager.updateViewLayout, and on release the final position is
 * written to AppPreferences.
 */
package com.client.tarot.android.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.view.WindowManager
import android.widget.FrameLayout
import app.config.AppPreferences

/**
 * Root of the call float window (float_view): dragging moves the window and saves its position,
 * a tap runs the movable click listener.
 */
class MovableFloatHolderView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private var onMovableClick: (() -> Unit)? = null
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downRawX = 0f
    private var downRawY = 0f
    private var startX = 0
    private var startY = 0
    private var dragging = false

    fun setOnMovableClickListener(listener: () -> Unit) {
        onMovableClick = listener
    }

    /**
     * Returning true sends every gesture here, so child views never receive touches or clicks.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = true

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val params = layoutParams as? WindowManager.LayoutParams
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // Raw screen coordinates are used because the view itself moves during a drag,
                // which would shift view-relative coordinates.
                downRawX = event.rawX
                downRawY = event.rawY
                startX = params?.x ?: 0
                startY = params?.y ?: 0
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = event.rawX - downRawX
                val dy = event.rawY - downRawY
                // For example, with touchSlop 16, dx 10 and dy 20 start a drag. A start x of 100
                // then moves the window to 110.
                if (!dragging && (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop)) dragging = true
                // The window only moves when the layout params are WindowManager.LayoutParams,
                // which is the case when the view was added through WindowManager.
                if (dragging && params != null && isAttachedToWindow) {
                    params.x = startX + dx.toInt()
                    params.y = startY + dy.toInt()
                    (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).updateViewLayout(this, params)
                }
            }
            MotionEvent.ACTION_UP -> {
                if (dragging) {
                    AppPreferences.floatViewX = params?.x ?: 0
                    AppPreferences.floatViewY = params?.y ?: 0
                } else {
                    onMovableClick?.invoke()
                }
            }
        }
        return true
    }
}
