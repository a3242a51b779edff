/*
 * Backs the session list of the message screen with three observable results: message summaries,
 * the latest order notice and recommended advisors. Each load method starts a repository fetch in
 * viewModelScope and passes the returned job to trackJob. A successful result is posted to the
 * matching LiveData, and an error shows its message as a toast. The loads share no state, so they
 * can be called in any order or alone.
 */
package com.client.tarot.android.module.message.summary

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.client.common.databean.AdvisorPatchGetUserDataBean
import com.client.common.databean.MessageSummaryItemBean
import com.client.common.databean.NewOrderNoticeDataBean
import com.client.common.databean.RecommendAdvisorBean
import com.client.common.repository.MessageRepository
import com.client.common.utils.UserInfoHelper
import com.client.tarot.android.repository.TarotRepository
import com.jalbeza.baselibrary.base.BaseViewModel
import com.jalbeza.baselibrary.utils.ext.showToast

class SessionListViewModel : BaseViewModel() {

    /**
     * 消息摘要
     */
    val messageSummaries by lazy { MutableLiveData<List<MessageSummaryItemBean>>() }

    /**
     * 最新订单通知
     */
    val newOrderNotice by lazy { MutableLiveData<NewOrderNoticeDataBean>() }

    /**
     * 推荐顾问
     */
    val recommendAdvisors: MutableLiveData<List<RecommendAdvisorBean>> by lazy { MutableLiveData<List<RecommendAdvisorBean>>() }

    /**
     * 顾问补丁数据
     */
    private val advisorPatchData by lazy { MutableLiveData<List<AdvisorPatchGetUserDataBean>>() }

    /**
     * 加载消息摘要
     */
    fun loadMessageSummaries() {
        // postValue works from any thread. If several results arrive before the main thread runs,
        // observers may see only the last one. An error whose message is null shows no toast.
        trackJob(
            MessageRepository.fetchSummaryMessages(
                scope = viewModelScope,
                success = {
                    messageSummaries.postValue(it)
                },
                error = {
                    it.message?.showToast()
                }
            )
        )
    }

    /**
     * 加载推荐顾问
     */
    fun loadRecommendAdvisors() {
        trackJob(
            TarotRepository.fetchRecommendAdvisors(
                scope = viewModelScope,
                success = {
                    recommendAdvisors.postValue(it)
                },
                error = {
                    it.message?.showToast()
                }
            )
        )
    }

    /**
     * 加载最新订单通知
     */
    fun loadNewOrderNotice() {
        // Guests and advisors get no request. newOrderNotice then keeps whatever value it already
        // held, or stays unset.
        if (!UserInfoHelper.isLoggedIn() || UserInfoHelper.isAdvisor()) return
        trackJob(
            TarotRepository.fetchNewOrderNotice(
                scope = viewModelScope,
                success = {
                    newOrderNotice.postValue(it)
                },
                error = {
                    it.message?.showToast()
                }
            )
        )
    }
}
