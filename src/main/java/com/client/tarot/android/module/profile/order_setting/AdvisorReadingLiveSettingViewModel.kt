/*
 * Fetches order settings for a category through AdvisorRepository in viewModelScope and publishes
 * the list in settingsLiveData for the fragment to observe. A failure shows its message as a
 * toast.
 */
package com.client.tarot.android.module.profile.order_setting

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.client.common.databean.AdvisorOrderSetting
import com.client.tarot.android.module.advisor.repository.AdvisorRepository
import com.jalbeza.baselibrary.base.BaseViewModel
import com.jalbeza.baselibrary.utils.ext.showToast

class AdvisorReadingLiveSettingViewModel : BaseViewModel() {

    val settingsLiveData: MutableLiveData<List<AdvisorOrderSetting>> by lazy { MutableLiveData<List<AdvisorOrderSetting>>() }


    fun loadSettings(category: Int?) {
        val job = AdvisorRepository.fetchOrderSettings(category, viewModelScope,
            {
                // postValue hands the list to the main thread; if several posts come before it is
                // dispatched, only the last one is delivered.
                settingsLiveData.postValue(it)
            }, {
                // An error with a null message shows no toast.
                it.message?.let { it1 -> it1.showToast() }
            })
        trackJob(job)
    }

}
