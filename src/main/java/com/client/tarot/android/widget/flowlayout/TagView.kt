/*
 * Wraps its content in a FrameLayout that can be checked. The checked flag adds state_checked to
 * the drawable state, so selectors on this view and on children that duplicate parent state can
 * style the tag; setChecked and toggle both refresh that state.
 */
package com.client.tarot.android.widget.flowlayout

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Checkable
import android.widget.FrameLayout

class TagView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs), Checkable {

    companion object {
        private val checkedState = intArrayOf(android.R.attr.state_checked)
    }

    private var checked = false
    override fun isChecked(): Boolean {
        return checked
    }


    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        //再多加一个状态
        val drawableState = super.onCreateDrawableState(extraSpace + 1)
        if (isChecked) {
            mergeDrawableStates(drawableState, checkedState)
        }
        return drawableState
    }

    override fun setChecked(checked: Boolean) {
        // Only a real change calls refreshDrawableState, which runs onCreateDrawableState again.
        if (this.checked != checked) {
            this.checked = checked
            refreshDrawableState()
        }
    }

    override fun toggle() {
        isChecked = !this.checked
    }

    fun getTagView(): View {
        return getChildAt(0)
    }
}
