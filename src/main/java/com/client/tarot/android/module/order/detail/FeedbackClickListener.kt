/*
 * Opens the feedback screen for the activity's order id on click, tagged with source
 * OrderType.type3.
 */
package com.client.tarot.android.module.order.detail

import android.view.View
import com.client.tarot.android.module.feedback.FeedbackActivity
import com.client.tarot.android.module.feedback.OrderType

internal class FeedbackClickListener(private val activity: OrderDetailActivity) : (View) -> Unit {
    override fun invoke(view: View) {
        FeedbackActivity.start(activity, orderId = activity.orderId, source = OrderType.type3)
    }
}
