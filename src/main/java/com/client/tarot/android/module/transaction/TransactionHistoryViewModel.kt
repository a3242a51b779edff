/*
 * Loads transaction history in pages of 20 through TransactionHistoryRepository and tracks where
 * the next page starts. refresh restarts at 0 and posts to refreshLiveData, while loadMore
 * continues from offset and posts to loadMoreLiveData.
 */
package com.client.tarot.android.module.transaction

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.client.common.databean.TransactionHistoryBean
import com.client.tarot.android.module.transaction.repository.TransactionHistoryRepository
import com.jalbeza.baselibrary.base.BaseViewModel
import com.jalbeza.baselibrary.utils.ext.showToast

/**
 * 交易纪录
 */
class TransactionHistoryViewModel : BaseViewModel() {
    /**
     * This is the sum of rows received since the last refresh, so a page of 20 then a page of 5
     * gives 25.
     */
    var offset = 0
    private val pageSize = 20
    val refreshLiveData by lazy {
        MutableLiveData<List<TransactionHistoryBean>>()
    }
    val loadMoreLiveData by lazy {
        MutableLiveData<List<TransactionHistoryBean>>()
    }

    //加载更多
    fun loadMore() {
        trackJob(TransactionHistoryRepository.fetchTransactionHistory(
            offset,
            pageSize,
            viewModelScope,
            {
                //成功
                loadMoreLiveData.postValue(it)
                // A null page adds 0, and on failure offset is unchanged, so loadMore retries the
                // same position.
                offset += it?.size ?: 0
            }, {
                //失败
                it.message?.let { msg -> msg.showToast() }
            }))
    }


    //刷新
    fun refresh() {
        // Reset first so the success callback counts from zero.
        offset = 0
        trackJob(TransactionHistoryRepository.fetchTransactionHistory(
            0,
            pageSize,
            viewModelScope,
            {
                //成功
                refreshLiveData.postValue(it)
                offset += it?.size ?: 0
            }, {
                //失败
                it.message?.let { msg -> msg.showToast() }
            }))
    }
}
