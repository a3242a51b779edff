/*
 * Displays a fixed, inflated notice layout with no data binding or behaviour of its own.
 */
package com.client.tarot.android.module.advisor.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.client.tarot.android.R

class SessionListDisplayLimit500View @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Passing this view as the root attaches the inflated views directly as its children.
     */
    init {
        // 加载布局
        LayoutInflater.from(context)
            .inflate(R.layout.item_message_summary_display_limit_500, this)

    }


}
