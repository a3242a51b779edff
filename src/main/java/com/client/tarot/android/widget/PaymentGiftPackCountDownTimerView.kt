/*
 * Countdown view for the payment gift pack that gives BaseCountDownTimerView its layout.
 */
package com.client.tarot.android.widget

import android.content.Context
import android.util.AttributeSet
import com.client.tarot.android.R

/**
 * 支付礼包倒计时
 */
class PaymentGiftPackCountDownTimerView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null) :
    BaseCountDownTimerView(context, attributeSet) {
    override val layoutId: Int
        get() = R.layout.view_payment_gift_package_count_down_timer

    /**
     * Empty body, so this view adds no refresh logic of its own.
     */
    override fun refreshView() {}
}
