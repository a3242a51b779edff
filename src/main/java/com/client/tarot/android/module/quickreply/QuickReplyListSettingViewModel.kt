/*
 * Loads the quick-reply list through the repository in the view model's coroutine scope and
 * exposes it as LiveData. On failure it only shows the error message as a toast, so observers keep
 * the last list they received.
 */
package com.client.tarot.android.module.quickreply

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.client.common.databean.QuickReplyBean
import com.client.tarot.android.module.quickreply.repository.QuickReplyRepository
import com.jalbeza.baselibrary.base.BaseViewModel
import com.jalbeza.baselibrary.utils.ext.showToast

class QuickReplyListSettingViewModel : BaseViewModel() {

    /**
     * postValue lets the repository callback publish the list from any thread.
     */
    val listLiveData by lazy { MutableLiveData<List<QuickReplyBean>>() }

    fun loadQuickReplies() {
        trackJob(
            QuickReplyRepository.getQuickReplyList(
                viewModelScope,
                success = {
                    listLiveData.postValue(it)
                },
                error = {
                    it.message?.let { it.showToast() }
                }
            )
        )
    }
}
