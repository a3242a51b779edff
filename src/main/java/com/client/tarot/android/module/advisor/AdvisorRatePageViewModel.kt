/*
 * Loads the advisor rate page and pages through its evaluations with AdvisorRateRepository,
 * posting each result to a LiveData the page observes. loadedCount is the shared offset:
 * loadRatePage, refreshEvaluations and loadMoreEvaluations each add the number of items they
 * receive. refreshEvaluations first resets it to zero. Any error message is shown as a toast.
 */
package com.client.tarot.android.module.advisor

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.client.common.databean.AdvisorRatePageData
import com.client.common.databean.AdvisorRatePageEvalution
import com.client.tarot.android.module.advisor.repository.AdvisorRateRepository
import com.jalbeza.baselibrary.base.BaseViewModel
import com.jalbeza.baselibrary.utils.ext.showToast
import java.lang.ref.WeakReference

class AdvisorRatePageViewModel : BaseViewModel() {
    val ratePageDataLiveData: MutableLiveData<AdvisorRatePageData> by lazy {
        MutableLiveData()
    }

    /**
     * Offset for the next page. For example, a refresh that returns 10 items sets it to 10, and a
     * later load-more that returns 4 sets it to 14.
     */
    var loadedCount: Long = 0

    private val pageSize = 10

    val refreshLiveData: MutableLiveData<List<AdvisorRatePageEvalution>> by lazy {
        MutableLiveData()
    }

    val loadMoreLiveData: MutableLiveData<List<AdvisorRatePageEvalution>> by lazy {
        MutableLiveData()
    }

    /**
     * Asks for pageSize items starting at loadedCount, so it continues after everything already
     * received.
     */
    fun loadMoreEvaluations(scoreList: String?, score: Int?, onlyWithContent: Boolean?) {
        AdvisorRateRepository.getAdvisorRatePageEvaluationList(scoreList, score, onlyWithContent, loadedCount, pageSize, viewModelScope,
            success = {
                loadMoreLiveData.postValue(it)
                loadedCount += it?.size?:0
            }, error = {
                it.message?.let { it.showToast() }
            })
    }

    fun refreshEvaluations(scoreList: String?, score: Int?, onlyWithContent: Boolean?) {
        // Reset before the request, so the success handler counts only this fresh first page.
        loadedCount = 0
        AdvisorRateRepository.getAdvisorRatePageEvaluationList(scoreList, score, onlyWithContent, 0L, pageSize, viewModelScope,
            success = {
                refreshLiveData.postValue(it)
                loadedCount += it?.size?:0
            }, error = {
                it.message?.let { it.showToast() }
            })
    }

    fun loadRatePage(userId: Long?) {
        AdvisorRateRepository.getAdvisorRatePageData(viewModelScope,
            success = {
                ratePageDataLiveData.postValue(it)
                loadedCount += it?.evaluationList?.size?:0
            }, error = {
                it.message?.let { it.showToast() }
            }
        )
    }

    /** Sends the reply to one evaluation; on success the page closes its input panel. */
    fun replyEvalution(activity: AdvisorRatePageActivity, id: Long?, reply: String?) {
        // Only a weak reference is kept, and a destroyed page is skipped, so a late reply neither
        // holds the activity nor updates a closed screen.
        val activityRef = WeakReference(activity)
        AdvisorRateRepository.postEvaluationReply(id, reply, viewModelScope,
            success = {
                activityRef.get()?.let { page -> if (!page.isDestroyed) page.onReplySubmitted(id, reply) }
            }, error = {
                it.message?.let { it.showToast() }
            })
    }
}
