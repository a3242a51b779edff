/*
 * Pages advisors from CeremonyRepository.getAdvisorList twenty at a time: loadFirstPage starts
 * over and loadNextPage continues from currentPage. Each success posts to firstPageData or
 * morePageData and adds the returned count to currentPage; a null list adds 0, and an error only
 * shows its message as a toast.
 */
package com.client.tarot.android.module.service.reading

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.client.common.databean.Advisor
import com.client.tarot.android.module.service.repository.CeremonyRepository
import com.jalbeza.baselibrary.base.BaseViewModel
import com.jalbeza.baselibrary.utils.ext.showToast

class ServiceReadingViewModel : BaseViewModel() {

    /**
     * Holds the item offset for the next request, not a page index: a first page of 20 and a next
     * page of 7 leave it at 27.
     */
    var currentPage = 0

    val firstPageData: MutableLiveData<List<Advisor>> by lazy {
        MutableLiveData<List<Advisor>>()
    }

    val morePageData: MutableLiveData<List<Advisor>> by lazy {
        MutableLiveData<List<Advisor>>()
    }
    private val pageSize = 20

    /**
     * advisorType and openServiceType are passed by position after named arguments, so they must
     * stay in getAdvisorList's fifth and sixth parameter slots.
     */
    fun loadFirstPage(tagId: Long?, sort: Int?, advisorType: Int?, openServiceType: Int?) {
        currentPage = 0
        trackJob(
            CeremonyRepository.getAdvisorList(
                tagId = tagId,
                sort = sort,
                offset = 0,
                limit = pageSize,
                advisorType,
                openServiceType,
                scope = viewModelScope,
                success = { value ->
                    firstPageData.postValue(value)
                    currentPage += value?.let { it.size } ?: 0
                },
                error = { e -> e.message?.let { it.showToast() } }
            ))
    }

    /**
     * Pass the same filters as loadFirstPage, since only the offset carries over between calls.
     */
    fun loadNextPage(tagId: Long?, sort: Int?, advisorType: Int?, openServiceType: Int?) {
        trackJob(
            CeremonyRepository.getAdvisorList(
                tagId = tagId,
                sort = sort,
                offset = currentPage,
                limit = pageSize,
                advisorType,
                openServiceType,
                scope = viewModelScope,
                success = { value ->
                    morePageData.postValue(value)
                    currentPage += value?.let { it.size } ?: 0
                },
                error = { e -> e.message?.let { it.showToast() } }
            ))
    }
}
