/*
 * Opens the IM chat for the order's uid, choosing the first id by the current user's role, then
 * records a chat-click event.
 */
package com.client.tarot.android.module.order.detail

import android.view.View
import com.client.common.utils.UserInfoHelper
import com.client.common.utils.report.ReportAnalytics
import com.client.tarot.android.module.advisor.IMChatActivity
import com.client.tarot.android.utils.report.ReportEvents

internal class ChatClickListener(private val activity: OrderDetailActivity) : (View) -> Unit {
    override fun invoke(view: View) {
        // Advisors pass their own uid first; other users pass the order's uid as both first and
        // second id.
        if (UserInfoHelper.isAdvisor()) {
            IMChatActivity.start(activity, UserInfoHelper.getUid().toLong(), activity.orderDetail?.uid.toString(), activity.orderDetail?.advisorType)
        } else {
            IMChatActivity.start(activity, activity.orderDetail?.uid, activity.orderDetail?.uid.toString(), activity.orderDetail?.advisorType)
        }
        // Logged after either branch.
        ReportAnalytics.trackEvent(ReportEvents.chatClick)
    }
}
