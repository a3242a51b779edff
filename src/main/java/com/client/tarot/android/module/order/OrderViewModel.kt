/*
 * Loads paged order lists and order statistics through OrderRepository and posts the results to
 * three LiveData. A refresh and a further page go to separate LiveData, so observers can tell
 * replacing the list from appending to it. Each request's job goes to trackJob. A failure shows
 * the exception message as a toast, or nothing if the message is null.
 */
package com.client.tarot.android.module.order

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.client.common.databean.OrderBean
import com.client.common.databean.OrderStatisticsDataBean
import com.client.tarot.android.module.order.repository.OrderRepository
import com.jalbeza.baselibrary.base.BaseViewModel
import com.jalbeza.baselibrary.utils.ext.showToast

class OrderViewModel : BaseViewModel() {

    val refreshedOrdersLiveData: MutableLiveData<List<OrderBean>> by lazy { MutableLiveData() }
    val pagedOrdersLiveData: MutableLiveData<List<OrderBean>> by lazy { MutableLiveData() }
    val statisticsLiveData: MutableLiveData<List<OrderStatisticsDataBean>> by lazy { MutableLiveData() }

    private val pageSize = 20
    /**
     * Counts orders received, not pages, and is sent as the page argument. For example, a refresh
     * returning 20 and then a page of 7 leave it at 27.
     */
    var currentPage = 0

    fun refreshOrders(orderStatus: Int? = null) {
        // Reset before the request, so the first request always asks from offset 0.
        currentPage = 0
        trackJob(
            OrderRepository.getOrderList(
                currentPage, pageSize, orderStatus, viewModelScope,
                { orders ->
                    refreshedOrdersLiveData.postValue(orders)
                    // A null list adds 0, leaving the offset unchanged.
                    currentPage += orders?.size ?: 0
                },
                { e -> e.message?.let { it.showToast() } }
            )
        )
    }

    fun loadMoreOrders(orderStatus: Int? = null) {
        trackJob(
            OrderRepository.getOrderList(
                currentPage, pageSize, orderStatus, viewModelScope,
                { orders ->
                    pagedOrdersLiveData.postValue(orders)
                    // Advances the offset for the next call, for example from 20 to 40 after a
                    // full page of 20.
                    currentPage += orders?.size ?: 0
                },
                { e -> e.message?.let { it.showToast() } }
            )
        )
    }

    fun loadStatistics() {
        trackJob(
            OrderRepository.getOrderStatistics(
                viewModelScope,
                { statistics -> statisticsLiveData.postValue(statistics) },
                { e -> e.message?.let { it.showToast() } }
            )
        )
    }
}
