/*
 * Loads card package pages through CardPackageRepository and publishes them to two LiveData
 * streams. loadPackagesWithCoupon restarts paging and puts the subscribed coupon first in its
 * list; loadPackages continues from the shared offset, which each successful load advances.
 */
package com.client.tarot.android.module.cardpackage

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.client.common.databean.CardPackageBean
import com.client.tarot.android.module.cardpackage.repository.CardPackageRepository
import com.jalbeza.baselibrary.base.BaseViewModel
import com.jalbeza.baselibrary.utils.ext.showToast

class CardPackageViewModel : BaseViewModel() {
    /**
     * Sent only when type is noneType, together with pageSize. After a first page of 20 items,
     * offset becomes 20, so the next loadPackages call asks for offset 20, limit 20.
     */
    var offset = 0
    private val pageSize = 20
    val subscribedListLiveData by lazy { MutableLiveData<List<CardPackageBean>>() }
    val listLiveData by lazy { MutableLiveData<List<CardPackageBean>>() }

    // 加载套餐列表(带优惠券)
    fun loadPackagesWithCoupon(type: Int?) {
        // Reset so this call always fetches the first page; call it before loadPackages to restart
        // paging.
        offset = 0
        trackJob(CardPackageRepository.fetchPage(
            if (type == CardPackageConstants.noneType) offset else null,
            if (type == CardPackageConstants.noneType) pageSize else null,
            type,
            viewModelScope,
            {
                val list = it?.list?.toMutableList()
                it?.subscribe?.apply {
                    coupon?.total = total
                    coupon?.subscribe = true
                    // The coupon goes to index 0 after total and subscribe are copied onto it, so
                    // it heads the posted list.
                    coupon?.let { list?.add(0, it) }
                }
                subscribedListLiveData.postValue(list?.toList())

                // Counts only the server items, not the prepended coupon, so the next offset lines
                // up with the server's list.
                offset += it?.list?.size ?: 0
            },
            { e -> e.message?.let { it.showToast() } }
        ))
    }

    // 加载套餐列表
    fun loadPackages(type: Int?) {
        // Does not reset offset, so each call asks for the page after the last one loaded.
        trackJob(CardPackageRepository.fetchPage(
            if (type == CardPackageConstants.noneType) offset else null,
            if (type == CardPackageConstants.noneType) pageSize else null,
            type,
            viewModelScope,
            {
                listLiveData.postValue(it?.list)
                offset += it?.list?.size ?: 0
            },
            { e -> e.message?.let { it.showToast() } }
        ))
    }
}
