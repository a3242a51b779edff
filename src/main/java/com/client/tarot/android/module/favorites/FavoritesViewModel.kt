/*
 * Loads the followed users in pages of 20 through AdvisorRepository and publishes the first page
 * to favoritesLiveData and later pages to followLiveData. The page field holds an item offset, not
 * a page number: refresh sets it to 0, and each successful load adds the number of items it got
 * back. On failure, the error message is shown as a toast and the offset stays the same.
 */
package com.client.tarot.android.module.favorites

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.client.common.databean.UserFollowBean
import com.client.tarot.android.module.advisor.repository.AdvisorRepository
import com.jalbeza.baselibrary.base.BaseViewModel
import com.jalbeza.baselibrary.utils.ext.showToast

class FavoritesViewModel : BaseViewModel() {

    private val pageSize: Int = 20

    /**
     * Item offset for the next request, e.g. 0, then 20 after a full first page, then 35 if the
     * second page brings 15 items.
     */
    var page = 0

    val favoritesLiveData by lazy {
        MutableLiveData<List<UserFollowBean>>()
    }

    val followLiveData by lazy {
        MutableLiveData<List<UserFollowBean>>()
    }

    fun refresh() {
        page = 0
        trackJob(
            AdvisorRepository.fetchFollowedUsers(
                page,
                pageSize,
                viewModelScope,
                success = {
                    favoritesLiveData.postValue(it)
                    page = page.plus(it?.size ?: 0)
                },
                error = { it.message?.showToast() }
            )
        )
    }

    /**
     * The offset comes from earlier successful loads, so calling this before refresh has succeeded
     * requests from offset 0.
     */
    fun loadNextPage() {
        trackJob(
            AdvisorRepository.fetchFollowedUsers(
                page,
                pageSize,
                viewModelScope,
                success = { followList ->
                    followLiveData.postValue(followList)
                    page = page.plus(followList?.size ?: 0)
                },
                error = { it.message?.showToast() }
            )
        )
    }

}
