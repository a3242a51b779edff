/*
 * Supplies a new empty MutableLiveData of Int on each call, for use as a lazy initializer.
 */
package com.client.tarot.android.module.order.reading

import androidx.lifecycle.MutableLiveData

internal object IntLiveDataFactory : () -> MutableLiveData<Int>  {
    override fun invoke(): MutableLiveData<Int> {
        return MutableLiveData()
    }

}
