/*
 * Loads an order's detail and pages through its chat items via OrderRepository, posting each
 * result to LiveData. Detail, first-page and later-page results go to separate LiveData, so an
 * observer can tell a replacement list from one to append. A shared pageOffset ties the two chat
 * loaders together: each success advances it by the number of items returned, and only a refresh
 * resets it to zero. Failures show the error message as a toast.
 */
package com.client.tarot.android.module.order.detail

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.client.common.databean.OrderChatItemBean
import com.client.common.databean.OrderDetailBean
import com.client.tarot.android.module.order.repository.OrderRepository
import com.jalbeza.baselibrary.base.BaseViewModel
import com.jalbeza.baselibrary.utils.ext.showToast

class OrderDetailViewModel : BaseViewModel() {

    /**
     * Limit sent with every chat page request.
     */
    private val pageSize = 20

    /**
     * Each LiveData is created on first access through its getter.
     */
    private val detailLazy = lazy {
        MutableLiveData<OrderDetailBean>()
    }

    val detailLiveData: MutableLiveData<OrderDetailBean>
    get() = detailLazy.value

    private val chatItemsLazy = lazy {
        MutableLiveData<List<OrderChatItemBean>>()
    }

    val chatItemsLiveData: MutableLiveData<List<OrderChatItemBean>>
        get() = chatItemsLazy.value

    private val moreChatItemsLazy = lazy {
        MutableLiveData<List<OrderChatItemBean>>()
    }

    val moreChatItemsLiveData: MutableLiveData<List<OrderChatItemBean>>
        get() = moreChatItemsLazy.value

    // Offset of the next chat page, advanced by the size of each loaded page
    var pageOffset = 0L

    fun loadOrderDetail(orderId: Long?) {
        trackJob(
            OrderRepository.getOrderDetail(
                orderId = orderId ?: 0L,
                scope = viewModelScope,
                success = {
                    detailLiveData.postValue(it)
                },
                error = {
                    it.message?.showToast()
                }
            )
        )
    }

    fun loadChatItems(orderId: Long?, refresh: Boolean) {
        if(refresh){
            // Reset before the request so the first page is fetched; e.g. after two pages of 20
            // the offset is 40, and a refresh sends 0.
            pageOffset = 0
        }
        trackJob(
            OrderRepository.getLivingOrderChatList(
                orderId = orderId ?: 0L,
                offset = pageOffset,
                limit = pageSize,
                scope = viewModelScope,
                success = {
                    chatItemsLiveData.postValue(it)
                    pageOffset += (it?.size ?: 0)
                },
                error = {
                    it.message?.showToast()
                }
            )
        )
    }

    /**
     * Continues from the shared offset without resetting it; e.g. after a first page of 20 it
     * requests offset 20, and 12 returned items leave the offset at 32.
     */
    fun loadMoreChatItems(orderId: Long?) {
        trackJob(
            OrderRepository.getLivingOrderChatList(
                orderId = orderId ?: 0L,
                offset = pageOffset,
                limit = pageSize,
                scope = viewModelScope,
                success = {
                    moreChatItemsLiveData.postValue(it)
                    pageOffset += (it?.size ?: 0)
                },
                error = {
                    it.message?.showToast()
                }
            )
        )
    }

}
