package com.client.tarot.android.module.order.detail.widget

import android.view.View
import com.client.tarot.android.databean.event.OrderStatusChangeEvent
import com.client.tarot.android.module.order.repository.OrderRepository
import com.client.tarot.android.utils.AppUtils
import org.greenrobot.eventbus.EventBus

/**
 * "Ignore order" of a reading order waiting for the advisor's reply: after confirmation the order
 * is declined, and the status change is posted so the page reloads. A null orderId is sent as 0.
 */
internal class TopRightClickHandler(private val orderId: Long?) : (View) -> Unit {
    override fun invoke(view: View) {
        AppUtils.showConfirmDialog {
            OrderRepository.declineOrderById(orderId ?: 0L, success = {
                EventBus.getDefault().post(OrderStatusChangeEvent(orderId))
            })
        }
    }
}
