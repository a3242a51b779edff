/*
 * Exposes the candle home page, ignite, mall and recharge results to observers through LiveData
 * fields. Each public method starts a repository request in viewModelScope and passes what the
 * repository returns to trackJob. On success it posts the value with postValue, which accepts
 * callbacks from any thread. On failure it shows the error message as a toast, except for the home
 * page request, whose errors are dropped. Each field is created lazily on first access.
 */
package com.client.tarot.android.module.candle

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.candle.CandleNoticeHelper
import com.client.common.databean.CandleHomePage
import com.client.common.databean.CandleIgnitePostBody
import com.client.common.databean.CandleIgniteSuccessBean
import com.client.common.databean.CandleListDataBean
import com.client.common.databean.CandleMallItemBean
import com.client.common.databean.RechargeResultBean
import com.client.tarot.android.module.candle.repository.CandleRepository
import com.client.tarot.android.module.payment.repository.PaymentRepository
import com.jalbeza.baselibrary.base.BaseViewModel
import com.jalbeza.baselibrary.utils.ext.showToast

class CandleViewModel : BaseViewModel() {

    /**
     * Together with the next two fields, this is filled only by refresh; each may receive null
     * when the response or its field is null.
     */
    val candleList: MutableLiveData<List<CandleListDataBean>> by lazy { MutableLiveData() }
    val burnoutBlessings: MutableLiveData<String> by lazy { MutableLiveData() }
    val burnBefore: MutableLiveData<Boolean> by lazy { MutableLiveData() }
    val igniteResult: MutableLiveData<CandleIgniteSuccessBean> by lazy { MutableLiveData() }
    val mallItems: MutableLiveData<List<CandleMallItemBean>> by lazy { MutableLiveData() }
    val rechargeResult: MutableLiveData<RechargeResultBean> by lazy { MutableLiveData() }

    /**
     * After posting the three fields, the whole response, which may be null, is handed to
     * CandleNoticeHelper.refreshTabNotice.
     */
    fun refresh() {
        trackJob(
            CandleRepository.fetchCandleHomePage(
                scope = viewModelScope,
                success = { home: CandleHomePage? ->
                    candleList.postValue(home?.list)
                    burnoutBlessings?.postValue(home?.burnoutBlessings)
                    burnBefore?.postValue(home?.burnBefore)
                    CandleNoticeHelper.refreshTabNotice(home)
                },
                // errors of the home page request are ignored
                error = { }
            )
        )
    }

    /**
     * An error whose message is null shows no toast, so the caller gets no feedback in that case.
     */
    fun ignite(body: CandleIgnitePostBody) {
        trackJob(
            CandleRepository.postCandleIgnite(
                body = body,
                scope = viewModelScope,
                success = { igniteResult.postValue(it) },
                error = { err -> err.message?.let { it.showToast() } }
            )
        )
    }

    fun fetchMall() {
        trackJob(
            CandleRepository.fetchCandleMall(
                scope = viewModelScope,
                success = { mallItems.postValue(it) },
                error = { err -> err.message?.let { it.showToast() } }
            )
        )
    }

    /**
     * A null product returns before any request is made; if PaymentRepository.recharge itself
     * returns null, the method returns without calling trackJob.
     */
    fun recharge(product: String?) {
        val targetProduct = product ?: return
        trackJob(
            PaymentRepository.recharge(
                product = targetProduct,
                scope = viewModelScope,
                success = { rechargeResult.postValue(it) },
                error = { err -> err.message?.let { it.showToast() } }
            ) ?: return
        )
    }
}
