/*
 * Holds two private, lazily created LiveData holders, one for advisor home page data and one for
 * an order count, and defines no methods.
 */
package com.client.tarot.android.module.service.ceremony

import androidx.lifecycle.MutableLiveData
import com.client.common.databean.AdvisorHomePageData
import com.jalbeza.baselibrary.base.BaseViewModel

class CeremonyPlaceOrderViewModel : BaseViewModel() {
    private val orderHomePageHolder by lazy { MutableLiveData<AdvisorHomePageData>() }
    private val orderCountHolder by lazy { MutableLiveData<Int>() }

}
