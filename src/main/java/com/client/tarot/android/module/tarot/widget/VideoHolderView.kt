/*
 * Plain FrameLayout subclass with no behavior beyond the constructors that JvmOverloads generates.
 */
package com.client.tarot.android.module.tarot.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class VideoHolderView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
}
