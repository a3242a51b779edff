/*
 * Opens the advisor home page for the order's uid on click, tagging the visit with source
 * "orderdetail".
 */
package com.client.tarot.android.module.order.detail

import android.view.View
import com.client.tarot.android.module.advisor.AdvisorHomePageActivity

internal class AdvisorClickListener(private val activity: OrderDetailActivity) : (View) -> Unit {
    override fun invoke(view: View) {
        // The uid is null until orderDetail has been set on the activity.
        AdvisorHomePageActivity.start(activity, activity.orderDetail?.uid, from = "orderdetail")
    }
}
