/*
 * Inflates the ceremony order status progress layout straight into this ConstraintLayout when it
 * is constructed, and adds no methods of its own.
 */
package com.client.tarot.android.module.order.detail.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.client.tarot.android.R

class CeremonyOrderStatusProgressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        // Passing this as the root attaches the inflated children directly to this view.
        LayoutInflater.from(context).inflate(R.layout.layout_ceremony_order_status_progress_view, this)
    }

    private val viewCache = mutableMapOf<Int, View>()
}
