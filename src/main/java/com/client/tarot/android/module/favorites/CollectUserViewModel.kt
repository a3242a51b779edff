/*
 * Loads collected users in pages of 20 and publishes them. refresh restarts at 0 and posts to
 * listLiveData, while loadMore continues and posts to loadMoreLiveData. page grows by the number
 * of items received, so it works as an offset rather than a page number.
 */
package com.client.tarot.android.module.favorites

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.client.common.databean.CollectUserBean
import com.client.tarot.android.module.advisor.repository.AdvisorRepository
import com.jalbeza.baselibrary.base.BaseViewModel
import com.jalbeza.baselibrary.utils.ext.showToast

class CollectUserViewModel : BaseViewModel() {

    private val pageSize = 20
    var page = 0

    val listLiveData by lazy {
        MutableLiveData<List<CollectUserBean>>()
    }

    val loadMoreLiveData by lazy {
        MutableLiveData<List<CollectUserBean>>()
    }

    fun loadMore() {
        trackJob(
            AdvisorRepository.fetchCollectedUsers(
                page,
                pageSize,
                viewModelScope,
                {
                    loadMoreLiveData.postValue(it)
                    // Example: a first reply of 20 items sets page to 20, and the next loadMore
                    // asks from 20; a null list adds 0.
                    page += (it?.size ?: 0)
                }, {
                    // A failure leaves page unchanged, so a retry requests the same position; a
                    // null message shows no toast.
                    it.message?.let { message -> message.showToast() }
                })
        )
    }

    fun refresh() {
        page = 0
        trackJob(
            AdvisorRepository.fetchCollectedUsers(
                page,
                pageSize,
                viewModelScope,
                {
                    listLiveData.postValue(it)
                    page += (it?.size ?: 0)
                }, {
                    it.message?.let { message -> message.showToast() }
                })
        )
    }

}
