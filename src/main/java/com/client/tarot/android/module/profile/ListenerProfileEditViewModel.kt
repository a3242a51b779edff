/*
 * Holds a lazily created LiveData of tag lists in a view model based on BaseViewModel.
 */
package com.client.tarot.android.module.profile

import androidx.lifecycle.MutableLiveData
import com.client.common.databean.TagListBean
import com.jalbeza.baselibrary.base.BaseViewModel

class ListenerProfileEditViewModel : BaseViewModel() {

    private val tagList = lazy {
        MutableLiveData<List<TagListBean>>()
    }

}
