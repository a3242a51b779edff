/*
 * A ScrollView whose height never exceeds the maxHeight attribute. onMeasure replaces the parent's
 * height spec with an AT_MOST spec of that size, so short content wraps and tall content scrolls.
 */
package com.client.tarot.android.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ScrollView
import com.client.tarot.android.R

class MaxHeightScrollView : ScrollView {

    private var maxHeight: Int = 0

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightScrollView)
        // With no attribute the limit is 0, which measures the view at zero height.
        maxHeight = typedArray.getDimensionPixelSize(0, 0)
        typedArray.recycle()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val mHeightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST)
        super.onMeasure(widthMeasureSpec, mHeightMeasureSpec)
    }
}
