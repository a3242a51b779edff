/*
 * Inflates the publish "add" tile into this ConstraintLayout and exposes a click hook with a 500
 * ms throttle.
 */
package com.client.tarot.android.module.feed.custom_view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import app.rx.ClickObservable
import com.client.tarot.android.R
import java.util.concurrent.TimeUnit

class FeedPublishAddView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.feed_publish_add_view, this)
    }

    /**
     * 设置点击事件（500ms防抖）
     */
    fun setThrottledClickListener(block: () -> Unit) {
        // throttleFirst passes the first click and drops any others for the next 500 ms. For
        // example, clicks at 0, 200 and 600 ms run block at 0 and 600. Each call to this method
        // creates a new subscription.
        ClickObservable.clicksOf(this)
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe {
                block()
            }
    }
}
