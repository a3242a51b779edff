/*
 * Inflates the emoji input layout into this RelativeLayout and attaches a BasePagerAdapter built
 * over the expressionViews list to its pager. Property order matters because the init block reads
 * viewPager and expressionAdapter, and both are declared above it.
 */
package com.client.tarot.android.ui.im.emoji

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.client.tarot.android.R
import com.jalbeza.baselibrary.base.BasePagerAdapter
import com.jalbeza.baselibrary.widget.FixedViewPager

class EmojiInputView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    private val expressionViews: MutableList<View> = ArrayList()
    /**
     * With attachToRoot true, inflate returns this view itself, so findViewById on it searches the
     * inflated children.
     */
    private val rootView: View = LayoutInflater.from(context).inflate(R.layout.view_communication_emoji_input, this, true)

    /**
     * Null if the layout has no view with this id; the init block then attaches no adapter.
     */
    private val viewPager: FixedViewPager? = rootView.findViewById(R.id.view_pager)

    /**
     * Created on first access, which happens in init, and shares the expressionViews list instead
     * of copying it.
     */
    private val expressionAdapter: BasePagerAdapter by lazy {
        BasePagerAdapter(
            expressionViews
        )
    }

    init {
        viewPager?.adapter = expressionAdapter
    }

    companion object
}
