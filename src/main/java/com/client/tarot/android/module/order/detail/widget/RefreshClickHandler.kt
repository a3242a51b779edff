package com.client.tarot.android.module.order.detail.widget

import android.view.View
import com.client.common.utils.report.ReportAnalytics
import com.client.tarot.android.databean.event.OrderStatusChangeEvent
import com.client.tarot.android.module.order.repository.OrderRepository
import com.client.tarot.android.utils.AppUtils
import com.client.tarot.android.utils.report.ReportEvents
import org.greenrobot.eventbus.EventBus

/**
 * "Cancel order" of the user's pending reading order: after confirmation the order is cancelled
 * and the status change is posted, which refreshes the page. A null orderId is sent as 0.
 */
internal class RefreshClickHandler(private val orderId: Long?) : (View) -> Unit {
    override fun invoke(view: View) {
        AppUtils.showConfirmDialog(false) {
            ReportAnalytics.track(ReportEvents.cancelOrder)
            OrderRepository.cancelReadingOrder(orderId ?: 0L, success = {
                EventBus.getDefault().post(OrderStatusChangeEvent(orderId))
            })
        }
    }
}
