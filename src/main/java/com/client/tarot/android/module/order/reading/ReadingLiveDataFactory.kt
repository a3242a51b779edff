/*
 * Supplies a new empty MutableLiveData of ReadingData on each call, for use as a lazy initializer.
 */
package com.client.tarot.android.module.order.reading

import androidx.lifecycle.MutableLiveData
import com.client.common.databean.ReadingData

internal object ReadingLiveDataFactory : () -> MutableLiveData<ReadingData>{
    override fun invoke(): MutableLiveData<ReadingData> {
        return MutableLiveData()
    }

}
