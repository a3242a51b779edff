/*
 * Static panel that inflates its layout into this FrameLayout on construction and adds no
 * behavior; the inflated root is kept in rootView but never read here.
 */
package com.client.tarot.android.module.tarot.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.client.tarot.android.R

class SendYourPersonalInfoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    private val rootView: View = LayoutInflater.from(context)
        .inflate(R.layout.view_send_your_personal_info, this, true)
}
