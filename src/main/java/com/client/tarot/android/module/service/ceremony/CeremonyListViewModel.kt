/*
 * Loads the ceremony list through CeremonyRepository in viewModelScope and publishes it to
 * observers through listData; a failure only shows its message as a toast.
 */
package com.client.tarot.android.module.service.ceremony

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.client.common.databean.CeremonyListDataBean
import com.client.tarot.android.module.service.repository.CeremonyRepository
import com.jalbeza.baselibrary.base.BaseViewModel
import com.jalbeza.baselibrary.utils.ext.showToast

class CeremonyListViewModel : BaseViewModel() {

    //仪式列表
    val listData by lazy { MutableLiveData<List<CeremonyListDataBean>>() }

    fun loadCeremonyList() {
        trackJob(CeremonyRepository.getCeremonyList(viewModelScope, {
            // postValue lets the callback deliver from any thread.
            listData.postValue(it)
        }, {
            it.message?.showToast()
        }))
    }

}
