/*
 * Loads two paged lists of whisper items, the main feed and a publish history, and publishes new
 * items. Every load passes the offset and a fixed page size of 20 to WhisperRepository along with
 * viewModelScope. On success it posts the page to a LiveData and moves the offset forward by the
 * number of items returned. Both lists share that one offset, and the refresh methods set it back
 * to zero before their request. Failures show the error message as a toast.
 */
package com.client.tarot.android.module.whisper

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.client.common.databean.WhisperItemData
import com.client.common.databean.WhisperPublishPostBody
import com.client.tarot.android.module.whisper.repository.WhisperRepository
import com.jalbeza.baselibrary.base.BaseViewModel
import com.jalbeza.baselibrary.utils.ext.showToast

class WhisperViewModel : BaseViewModel() {

    // Paging offset, advanced by the size of each loaded page
    var offset = 0L

    private val pageSize = 20

    val refreshLiveData by lazy { MutableLiveData<List<WhisperItemData?>?>() }
    val nextPageLiveData by lazy { MutableLiveData<List<WhisperItemData?>?>() }
    val publishState by lazy { MutableLiveData<Boolean>() }

    val refreshMineLiveData by lazy { MutableLiveData<List<WhisperItemData?>?>() }
    val myNextPageLiveData by lazy { MutableLiveData<List<WhisperItemData?>?>() }

    fun loadNextPage() {
        trackJob(
            WhisperRepository.getWhisperList(
                offset,
                pageSize,
                viewModelScope, {
                    nextPageLiveData.postValue(it)
                    // A null page counts as zero items and leaves the offset where it was; for
                    // example, an offset of 20 plus a page of 20 makes the next request start at
                    // 40.
                    offset += it?.size ?: 0
                }, {
                    // An error with a null message shows nothing.
                    it.message?.let { msg -> msg.showToast() }
                }
            )
        )
    }


    fun loadNextPageMine() {
        trackJob(
            WhisperRepository.getWhisperPublishHistoryList(
                offset,
                pageSize,
                viewModelScope, {
                    myNextPageLiveData.postValue(it)
                    offset += it?.size ?: 0
                }, {
                    it.message?.let { msg ->
                        msg.showToast()
                    }
                }
            )
        )
    }

    fun refresh() {
        // The reset happens before the request is built, so the first page starts at 0 and the
        // success callback then sets the offset to that page's size.
        offset = 0
        trackJob(
            WhisperRepository.getWhisperList(
                offset,
                pageSize,
                viewModelScope, {
                    refreshLiveData.postValue(it)
                    offset += it?.size ?: 0
                }, {
                    it.message?.let { msg -> msg.showToast() }
                }
            )
        )
    }

    fun refreshMine() {
        // This resets the same offset field the main feed uses, so the feed's paging restarts too.
        offset = 0
        trackJob(
            WhisperRepository.getWhisperPublishHistoryList(
                offset,
                pageSize,
                viewModelScope, {
                    refreshMineLiveData.postValue(it)
                    offset += it?.size ?: 0
                }, {
                    it.message?.let { msg -> msg.showToast() }
                }
            )
        )
    }

    fun publish(body: WhisperPublishPostBody) {
        trackJob(
            WhisperRepository.postsPublish(body, viewModelScope, {
                // Only true is ever posted; a failed publish leaves publishState unchanged and
                // shows a toast instead.
                publishState.postValue(true)
            }, {
                it.message?.let { msg -> msg.showToast() }
            })
        )
    }

}
