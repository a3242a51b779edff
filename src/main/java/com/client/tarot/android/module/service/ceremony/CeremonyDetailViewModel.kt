/*
 * Holds one order's detail and a paged chat list, both loaded through OrderRepository in
 * viewModelScope and published to LiveData for observers. refreshChats restarts paging at offset
 * zero and posts to chatRefreshLiveData, while loadMoreChats continues from chatOffset and posts
 * to chatLiveData, so observers can tell a replacement list from an appended page. Both chat loads
 * advance chatOffset by the number of items received. A null orderId is sent as 0, and any failure
 * shows the error message as a toast.
 */
package com.client.tarot.android.module.service.ceremony

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.client.common.databean.OrderChatItemBean
import com.client.common.databean.OrderDetailBean
import com.client.tarot.android.module.order.repository.OrderRepository
import com.jalbeza.baselibrary.base.BaseViewModel
import com.jalbeza.baselibrary.utils.ext.showToast

class CeremonyDetailViewModel : BaseViewModel() {
    private val detailLiveDataProvider by lazy { MutableLiveData<OrderDetailBean?>() }
    val detailLiveData get() = detailLiveDataProvider

    private val chatRefreshLiveDataProvider by lazy { MutableLiveData<List<OrderChatItemBean>?>() }
    val chatRefreshLiveData get() = chatRefreshLiveDataProvider
    private val chatLiveDataProvider by lazy { MutableLiveData<List<OrderChatItemBean>?>() }
    val chatLiveData get() = chatLiveDataProvider
    private val pageSize = 10
    /**
     * Counts chat items received since the last refresh and is used as the next request's offset;
     * for example, a refresh returning 10 items makes it 10, so the next loadMoreChats asks from
     * offset 10, and a null list adds 0.
     */
    var chatOffset = 0L

    fun loadMoreChats(orderId: Long?) {
        trackJob(OrderRepository.getLivingOrderChatList(orderId = orderId ?: 0, offset = chatOffset, limit = pageSize, scope = viewModelScope, success = {
            chatLiveData.postValue(it)
            chatOffset += it?.size ?: 0
        }, error = {
            it.message?.let { message -> message.showToast() }
        }))
    }


    fun refreshChats(orderId: Long?) {
        // The reset must come before the request, because the request reads chatOffset as its
        // starting position.
        chatOffset = 0L
        trackJob(OrderRepository.getLivingOrderChatList(orderId = orderId ?: 0, offset = chatOffset, limit = pageSize, scope = viewModelScope, success = {
            chatRefreshLiveData.postValue(it)
            chatOffset += it?.size ?: 0
        }, error = {
            it.message?.let { message -> message.showToast() }
        }))
    }

    fun loadDetail(orderId: Long?) {
        trackJob(OrderRepository.getOrderDetail(
            orderId = orderId ?: 0,
            scope = viewModelScope,
            success = detailLiveData::postValue,
            error = {
                it.message?.let { message -> message.showToast() }
            }
        ))
    }
}
