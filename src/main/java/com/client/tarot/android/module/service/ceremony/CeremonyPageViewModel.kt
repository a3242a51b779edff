/*
 * Backs a ceremony page by loading its data and pages of advisor evaluations through
 * CeremonyRepository into LiveData, and by passing price lookups and order placement results to
 * caller callbacks. Evaluation paging keeps state: loadedCount is the offset sent with each
 * request and grows by the size of each returned page, so repeated loadEvaluations calls move
 * forward through the list. On failure, the server message is shown as a toast when one is
 * present.
 */
package com.client.tarot.android.module.service.ceremony

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.client.common.databean.AdvisorEvalution
import com.client.common.databean.CeremonyOrderPostBody
import com.client.common.databean.CeremonyPageData
import com.client.tarot.android.module.service.repository.CeremonyRepository
import com.jalbeza.baselibrary.base.BaseViewModel
import com.jalbeza.baselibrary.utils.ext.launchSafely
import com.jalbeza.baselibrary.utils.ext.showToast

class CeremonyPageViewModel : BaseViewModel() {
    // Offset of the next evaluation page, advanced by each loaded page
    var loadedCount = 0L
    val pageSize = 20
    private val pageDataHolder by lazy { MutableLiveData<CeremonyPageData>() }
    private val evaluationsHolder by lazy { MutableLiveData<List<AdvisorEvalution>>() }
    private val moreEvaluationsHolder by lazy { MutableLiveData<List<AdvisorEvalution>>() }
    fun getEvaluations() = evaluationsHolder
    val ceremonyPageData get() = pageDataHolder
    val moreEvaluations get() = moreEvaluationsHolder
    fun fetchCeremonyPage(
        ceremonyId: Long?,
        success: ((amount: Double) -> Unit)? = null,
        error: ((code: Int) -> Unit)? = null
    ){
        // This requests the latest service order price, not page data: the caller receives the
        // amount, or the error code after any message has been toasted.
        launchSafely({ CeremonyRepository.getServiceOrderLatestPrice(ceremonyId,
            success = { success?.invoke(it) },
            error = {
                it.message?.apply { this.showToast() }
                error?.invoke(it.errCode)
            }
        ) }, { })
    }
    fun loadCeremonyDetail(ceremonyId: Long?){
        trackJob(
            CeremonyRepository.getCeremonyPageData(ceremonyId, viewModelScope, {
                pageDataHolder.postValue(it)
            }, {
                it.message?.apply {
                    this.showToast()
                }
            })
        )
    }
    fun loadEvaluations(uid: Long?, ceremonyId: Long?){
        trackJob(
            CeremonyRepository.getAdvisorEvaluationList(uid, ceremonyId, loadedCount, pageSize, viewModelScope, {
                evaluationsHolder.postValue(it)
                // For example, starting at 0, a full page of 20 moves the offset to 20; a null
                // list leaves it unchanged.
                loadedCount += (it?.size?:0)
            }, {
                it.message?.apply {
                    this.showToast()
                }
            })
        )
    }
    fun placeOrder(
        body: CeremonyOrderPostBody,
        success: ((orderId: Long) -> Unit)? = null,
        error: ((code: Int) -> Unit)? = null
    ){
        // On success the caller receives the new order id; on failure any message is toasted
        // before the error code is passed on.
        launchSafely({ CeremonyRepository.postCeremonyOrder(body,
           success = { success?.invoke(it) },
            error = {
                it.message?.apply { this.showToast() }
                error?.invoke(it.errCode)
            }
        ) }, { })
    }
}
