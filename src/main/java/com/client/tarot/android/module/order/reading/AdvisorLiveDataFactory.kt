/*
 * Supplies a new empty MutableLiveData of AdvisorHomePageData on each call, for use as a lazy
 * initializer.
 */
package com.client.tarot.android.module.order.reading

import androidx.lifecycle.MutableLiveData
import com.client.common.databean.AdvisorHomePageData

internal object AdvisorLiveDataFactory : () -> MutableLiveData<AdvisorHomePageData> {
    override fun invoke(): MutableLiveData<AdvisorHomePageData> {
        return MutableLiveData()
    }
}
