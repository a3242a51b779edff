package com.client.tarot.android.module.tarot.widget

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.client.tarot.android.module.payment.PaymentActivity

/**
 * The recharge panel a live chat screen shows when its time runs low. The screen binds itself
 * with setActivity; a tap opens the recharge page from that screen.
 */
class PaymentInLivingChatView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private var activity: Activity? = null

    init {
        setOnClickListener { activity?.let { PaymentActivity.start(it, "living_chat") } }
    }

    fun setActivity(activity: Activity?) {
        this.activity = activity
    }
}
