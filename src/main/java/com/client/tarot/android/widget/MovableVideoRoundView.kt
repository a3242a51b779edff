/*
 * Lets the user drag this CardView around inside its parent while still reporting a tap through a
 * click callback. Touches are intercepted here. dispatchTouchEvent records the down point and
 * decides at up whether the gesture was a tap. onTouchEvent starts a drag once the finger passes
 * 5dp, and moveView shifts the view by each step's delta. The moving flag links both paths and is
 * cleared on each up.
 */
package com.client.tarot.android.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.cardview.widget.CardView
import com.jalbeza.baselibrary.utils.ext.dpToPx
import kotlin.math.abs

/**
 * 可拖拽移动，不影响传递新的view点击事件。
 *
 *
 */
class MovableVideoRoundView
@JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : CardView(context, attrs) {

    val viewCache: MutableMap<Int, View> = mutableMapOf()

    private var clickListener: (() -> Unit)? = null
    private val dp5 by lazy { 5.dpToPx(context) }
    var downRawX: Float = 0f
    var downRawY: Float = 0f
    private var lastX = -1f
    private var lastY = -1f
    var moving = false
    var downX = 0f
    var downY = 0f


    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        // Returning true sends the whole gesture to this view's onTouchEvent instead of to its
        // child.
        return true
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        when (ev?.action) {
            MotionEvent.ACTION_DOWN -> {
                downRawX = ev.rawX

                downX = ev.x
                downY = ev.y

            }
            MotionEvent.ACTION_UP -> {
                val rawX = ev.rawX
                //视为点击事件
                if (!moving && (abs(rawX - downRawX) <= 5f)) {
                    clickListener?.invoke()
                }
                moving = false
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                downRawX = event.rawX
                downRawY = event.rawY
                // Turns the child's clickable state back on, since moveView turns it off during a
                // drag.
                getChildAt(0)?.isClickable = true
            }
            MotionEvent.ACTION_MOVE -> {
                val rawX = event.rawX
                val rawY = event.rawY
                //已经在移动了
                if (moving) {
                    moveView(rawX, rawY)
                } else {
                    // A drag starts when either axis passes 5dp.
                    if (abs(rawX - downRawX) > dp5 || abs(rawY - downRawY) > dp5) {
                        moveView(rawX, rawY)
                        moving = true
                    }
                }
            }
            MotionEvent.ACTION_UP -> {
                moving = false
            }
        }
        return true
    }

    fun setOnVideoClickListener(listener: () -> Unit) {
        clickListener = listener
    }

    private fun moveView(moveX: Float, moveY: Float) {

        if (lastX == -1f || lastY == -1f) {
            lastX = x
            lastY = y
        }

        // downRawX holds the previous pointer position, so x 100, previous raw 50 and new raw 60
        // give 110.
        val dx = x + moveX - downRawX
        val dy = y + moveY - downRawY

        // Outside the range from 0 to the parent's size minus this view's size, that axis keeps
        // its old value instead of being clamped.
        if (dx > 0 && x + moveX - downRawX < (parent as View).width - measuredWidth) {
            x = dx
        }
        if (dy > 0 && y + moveY - downRawY < (parent as View).height - measuredHeight) {
            y = dy
        }
        downRawX = moveX
        downRawY = moveY

        getChildAt(0)?.isClickable = false
    }

}
