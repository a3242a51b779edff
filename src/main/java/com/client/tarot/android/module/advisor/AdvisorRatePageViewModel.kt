package com.client.tarot.android.module.advisor

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.client.common.databean.AdvisorRatePageData
import com.client.common.databean.AdvisorRatePageEvalution
import com.client.tarot.android.module.advisor.repository.AdvisorRateRepository
import com.jalbeza.baselibrary.base.BaseViewModel
import com.jalbeza.baselibrary.utils.ext.showToast

class AdvisorRatePageViewModel : BaseViewModel() {
    val ratePageDataLiveData: MutableLiveData<AdvisorRatePageData> by lazy {
        MutableLiveData()
    }

    /**
     * Offset for the next page: items received since the last refresh, plus those in the rate page
     * data.
     */
    var loadedCount: Long = 0

    /**
     * Example: after two full pages, loadedCount is 20 and the next request starts there.
     */
    private val pageSize = 10

    val refreshLiveData: MutableLiveData<List<AdvisorRatePageEvalution>> by lazy {
        MutableLiveData()
    }

    val loadMoreLiveData: MutableLiveData<List<AdvisorRatePageEvalution>> by lazy {
        MutableLiveData()
    }

    /**
     * A null list is posted as is and adds 0. Two calls made before either returns send the same
     * offset.
     */
    fun loadMoreEvaluations(scoreStr: String?, status: Int?, haveContent: Boolean?) {
        AdvisorRateRepository.getAdvisorRatePageEvaluationList(scoreStr, status, haveContent, loadedCount, pageSize, viewModelScope,
            onSuccess = {
                loadMoreLiveData.postValue(it)
                loadedCount += it?.size?:0
            }, onError = {
                it.message?.let { it.showToast() }
            })
    }

    fun refreshEvaluations(scoreStr: String?, status: Int?, haveContent: Boolean?) {
        // Reset before the request, so a load-more sent after this counts from zero.
        loadedCount = 0
        AdvisorRateRepository.getAdvisorRatePageEvaluationList(scoreStr, status, haveContent, 0L, pageSize, viewModelScope,
            onSuccess = {
                refreshLiveData.postValue(it)
                loadedCount += it?.size?:0
            }, onError = {
                it.message?.let { it.showToast() }
            })
    }

    /**
     * Adds to loadedCount without resetting it, so the first evaluations count toward the paging
     * offset.
     */
    fun loadRatePage(userId: Long?) {
        AdvisorRateRepository.getAdvisorRatePageData(viewModelScope,
            onSuccess = {
                ratePageDataLiveData.postValue(it)
                loadedCount += it?.evaluationList?.size?:0
            }, onError = {
                it.message?.let { it.showToast() }
            }
        )
    }
}
