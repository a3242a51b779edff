/*
 * Loads ceremonies from CeremonyRepository in pages of pageSize items: loadFirstPage starts over
 * and loadNextPage continues. Both share currentPage as the running item offset, and each success
 * posts to its own LiveData, so observers can tell a fresh list from an added page.
 */
package com.client.tarot.android.module.service.ceremony

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.client.common.databean.CeremonyBean
import com.client.tarot.android.module.service.repository.CeremonyRepository
import com.jalbeza.baselibrary.base.BaseViewModel
import com.jalbeza.baselibrary.utils.ext.showToast

class ServiceCeremonyViewModel : BaseViewModel() {

    /**
     * Counts the items received since the last loadFirstPage and is sent as the next offset, not
     * as a page number; after two full pages it is 40.
     */
    var currentPage = 0

    val firstPageData: MutableLiveData<List<CeremonyBean>> by lazy {
        MutableLiveData<List<CeremonyBean>>()
    }

    val morePageData: MutableLiveData<List<CeremonyBean>> by lazy {
        MutableLiveData<List<CeremonyBean>>()
    }
    private val pageSize = 20

    /**
     * Resets the offset before requesting, so a refresh starts at item 0 whatever was loaded
     * before.
     */
    fun loadFirstPage(tagId: Long?, sort: Int?, type: Int?) {
        currentPage = 0
        trackJob(
            CeremonyRepository.getCeremonyBeanList(
                tagId = tagId,
                sort = sort,
                type = type,
                offset = 0,
                limit = pageSize,
                scope = viewModelScope,
                success = { value ->
                    firstPageData.postValue(value)
                    currentPage += value?.let { it.size } ?: 0
                },
                error = { e -> e.message?.let { it.showToast() } }
            ))
    }

    /**
     * Call after loadFirstPage. On error currentPage stays put, so a retry asks for the same
     * offset again.
     */
    fun loadNextPage(tagId: Long?, sort: Int?, type: Int?) {
        trackJob(
            CeremonyRepository.getCeremonyBeanList(
                tagId = tagId,
                sort = sort,
                type = type,
                offset = currentPage,
                limit = pageSize,
                scope = viewModelScope,
                success = { value ->
                    morePageData.postValue(value)
                    currentPage += value?.let { it.size } ?: 0
                },
                error = { e -> e.message?.let { it.showToast() } }
            ))
    }
}
