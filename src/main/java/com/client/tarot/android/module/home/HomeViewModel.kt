/*
 * Loads three kinds of home screen data through repository calls bound to viewModelScope and
 * exposes each result through its own LiveData. Each load method posts the result on success,
 * shows the error message as a toast on failure, and passes the returned job to trackJob.
 */
package com.client.tarot.android.module.home

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.client.common.databean.AppStartData
import com.client.common.databean.HomePageBean
import com.client.common.databean.LivingContinueOrderBean
import com.client.common.utils.UserInfoHelper
import com.client.tarot.android.module.home.repository.HomePageRepository
import com.client.tarot.android.module.tarot.repository.LivingRepository
import com.client.tarot.android.repository.TarotRepository
import com.jalbeza.baselibrary.base.BaseViewModel
import com.jalbeza.baselibrary.utils.ext.showToast

class HomeViewModel : BaseViewModel() {

    /**
     * Created on first access; values sent with postValue reach observers on the main thread, and
     * if several are posted before delivery only the last arrives.
     */
    val homePageLiveData by lazy { MutableLiveData<HomePageBean>() }

    val livingOrderLiveData by lazy { MutableLiveData<LivingContinueOrderBean>() }

    val appStartLiveData by lazy { MutableLiveData<AppStartData>() }


    fun loadLivingContinueOrder() {
        // Without a logged-in user no request starts and livingOrderLiveData keeps whatever value
        // it already held.
        if (!UserInfoHelper.isLoggedIn()) {
            return
        }
        // The error path shows a toast only when the error carries a message; a null message is
        // dropped with no feedback.
        val job = LivingRepository.getSTLiveFreeOrderInfo(viewModelScope,
            success = {
                livingOrderLiveData.postValue(it)
            },
            error = {
                it.message?.let { it1 -> it1.showToast() }
            })
        trackJob(job)
    }

    fun loadHomePage() {
        val job = HomePageRepository.fetchHomePage(
            viewModelScope,
            success = {
                homePageLiveData.postValue(it)
            },
            error = {
                it.message?.let { it1 -> it1.showToast() }
            })
        trackJob(job)
    }

    fun loadAppStart() {
        val job = TarotRepository.fetchAppStartData(
            viewModelScope,
            success = {
                appStartLiveData.postValue(it)
            },
            error = {
                it.message?.let { it1 -> it1.showToast() }
            })
        trackJob(job)
    }

}
