/*
 * Feeds the "me" screen through two LiveData fields, each filled by a TarotRepository fetch
 * started in viewModelScope and handed to trackJob. A success posts the result, and a failure
 * shows the error message as a toast only when the message is non-null.
 */
package com.client.tarot.android.module.me

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.client.common.databean.AdvisorTodayDataBean
import com.client.common.databean.NewOrderNoticeDataBean
import com.client.common.utils.UserInfoHelper
import com.client.tarot.android.repository.TarotRepository
import com.jalbeza.baselibrary.base.BaseViewModel
import com.jalbeza.baselibrary.utils.ext.showToast

class MeViewModel : BaseViewModel() {

    /**
     * Created lazily on first access, so observers and postValue share one instance.
     */
    val newOrderNoticeLiveData by lazy { MutableLiveData<NewOrderNoticeDataBean>() }
    val advisorTodayLiveData by lazy { MutableLiveData<AdvisorTodayDataBean>() }

    /**
     * Unlike loadNewOrderNotice, this runs without any login or role check.
     */
    fun loadAdvisorToday() {
        trackJob(TarotRepository.fetchTodayAdvisor(viewModelScope,
            success = {
                advisorTodayLiveData.postValue(it)
            },
            error = {
                it.message?.let { msg -> msg.showToast() }
            }
        ))
    }

    fun loadNewOrderNotice() {
        // Guests and advisors make no request, so newOrderNoticeLiveData keeps whatever it last
        // held.
        if (!UserInfoHelper.isLoggedIn() || UserInfoHelper.isAdvisor()) return
        trackJob(TarotRepository.fetchNewOrderNotice(viewModelScope,
            success = {
                newOrderNoticeLiveData.postValue(it)
            },
            error = {
                it.message?.let { msg -> msg.showToast() }
            }
        ))
    }

}
