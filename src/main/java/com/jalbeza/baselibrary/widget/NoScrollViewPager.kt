/*
 * ViewPager whose swiping is disabled until setIsCanScroll(true). While disabled it neither
 * intercepts nor consumes touches, so child views and parents still receive them. Only touch
 * handling is gated, because nothing here overrides page selection.
 */
package com.jalbeza.baselibrary.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

class NoScrollViewPager : FixedViewPager {
    /**
     * Defaults to false, so a newly created pager cannot be swiped.
     */
    private var isCanScroll = false

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return try {
            if (isCanScroll) {
                super.onInterceptTouchEvent(ev)
            } else {
                false
            }
        } catch (ex: Exception) {
            isCanScroll
        }
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return try {
            if (isCanScroll) {
                super.onTouchEvent(ev)
            } else {
                false
            }
        } catch (ex: Exception) {
            isCanScroll
        }
    }

    /**
     * 设置ViewPager是否可以滑动
     * @param isCanScroll
     */
    fun setIsCanScroll(isCanScroll: Boolean) {
        // Takes effect from the next touch event, and no redraw is needed.
        this.isCanScroll = isCanScroll
    }

}
