/*
 * Fetches the request detail of an order and publishes it through detailLiveData, choosing between
 * the order repository and the ceremony repository. Either way the request runs in viewModelScope
 * and is passed to trackJob, and a failure shows its message as a toast.
 */
package com.client.tarot.android.module.order.detail

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.client.common.databean.RequestDetailBean
import com.client.tarot.android.module.order.repository.OrderRepository
import com.client.tarot.android.module.service.repository.CeremonyRepository
import com.jalbeza.baselibrary.base.BaseViewModel
import com.jalbeza.baselibrary.utils.ext.showToast

/**
 * description:
 * 请求详情界面
 */
class RequestDetailViewModel : BaseViewModel() {
    // 订单数据
    val detailLiveData by lazy { MutableLiveData<RequestDetailBean?>() }

    /**
     * 通过 orderId 和 isCeremony 获取详情
     */
    fun loadDetail(orderId: Long?, isCeremony: Boolean?) {
        // Only an explicit false picks the order request; true or null picks the ceremony request.
        // A null orderId is sent as 0.
        trackJob(if (isCeremony == false) {
            // postValue lets the callback deliver the bean from any thread.
            OrderRepository.getRequestDetail(orderId ?: 0, viewModelScope, success = {
                detailLiveData.postValue(it)
            }, error = {
                it.message?.run { this.showToast() }
            })
        } else {
            CeremonyRepository.getCeremonyOrderRequestDetail(orderId ?: 0, viewModelScope, success = {
                detailLiveData.postValue(it)
            }, error = {
                it.message?.let {
                    it.showToast()
                }
            })
        })
    }
}
