package com.client.tarot.android.module.order.detail.widget

import android.view.View
import com.client.common.utils.report.ReportAnalytics
import com.client.tarot.android.module.order.detail.ReplyReadingOrderActivity
import com.client.tarot.android.utils.report.ReportEvents

/**
 * "Reply" of a reading order waiting for the advisor's reply: opens the reply page from the order
 * detail. Only the order id is known here, so no speed mode is passed.
 */
internal class OperationRightClickHandler(private val orderId: Long?) : (View) -> Unit {
    override fun invoke(view: View) {
        ReplyReadingOrderActivity.launch(view.context, orderId, "detail", null)
        ReportAnalytics.track(ReportEvents.replyDetail)
    }
}
