package com.client.tarot.android.module.feed

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.client.common.databean.FeedItemData
import com.client.common.databean.FeedPublishPostBody
import com.client.tarot.android.module.feed.repository.FeedRepository
import com.jalbeza.baselibrary.base.BaseViewModel
import com.jalbeza.baselibrary.utils.ext.showToast

class FeedViewModel : BaseViewModel() {

    private val pageSize = 20
    /**
     * Shared paging cursor for every list. loadLatest, loadFollow and loadRecommend reset it, and
     * the other loads continue from it. So after loadLatest returns 20 items, loadTrending
     * requests from offset 20.
     */
    var offset: Long = 0L

    val recommendList: MutableLiveData<List<FeedItemData>> by lazy { MutableLiveData() }
    val hotList: MutableLiveData<List<FeedItemData>> by lazy { MutableLiveData() }
    val publishState: MutableLiveData<Boolean> by lazy { MutableLiveData() }
    val popularList: MutableLiveData<List<FeedItemData>> by lazy { MutableLiveData() }
    val trendingList: MutableLiveData<List<FeedItemData>> by lazy { MutableLiveData() }
    val followList: MutableLiveData<List<FeedItemData>> by lazy { MutableLiveData() }
    val newsList: MutableLiveData<List<FeedItemData>> by lazy { MutableLiveData() }

    fun loadLatest(){
        // Reset before the request so the callback counts from zero.
        offset = 0
        trackJob(
            FeedRepository.getFeedList(0, pageSize, viewModelScope,
                { data->
                    recommendList.postValue(data)
                    // Advances by the number of items actually returned. A full page moves it from
                    // 0 to 20, and null data moves it by 0.
                    offset += data?.size ?: 0
                },
                { error ->
                    error.message?.let { it.showToast() }
                }
            )
        )
    }

    fun loadFollow(){
        offset = 0
        trackJob(
            FeedRepository.getFeedCollectList(0, pageSize, viewModelScope,
                { data->
                    followList.postValue(data)
                    offset += data?.size ?: 0
                },
                { error ->
                    error.message?.let { it.showToast() }
                }
            )
        )
    }

    fun loadRecommend(){
        offset = 0
        trackJob(
            FeedRepository.getFeedPublishHistoryList(0, pageSize, viewModelScope,
                { data->
                    popularList.postValue(data)
                    offset += data?.size ?: 0
                },
                { error ->
                    error.message?.let { it.showToast() }
                }
            )
        )
    }


    fun loadHot(){
        // Continues without a reset from the same source loadFollow starts, but posts into
        // newsList.
        trackJob(
            FeedRepository.getFeedCollectList(offset, pageSize, viewModelScope,
                { data->
                    newsList.postValue(data)
                    offset += data?.size ?: 0
                },
                { error ->
                    error.message?.let { it.showToast() }
                }
            )
        )
    }

    fun loadPopular(){
        // Next page of getFeedList after loadLatest, posted into hotList.
        trackJob(
            FeedRepository.getFeedList(offset, pageSize, viewModelScope,
                { data->
                    hotList.postValue(data)
                    offset += data?.size ?: 0
                },
                { error ->
                    error.message?.let { it.showToast() }
                }
            )
        )
    }

    fun loadTrending(){
        // Next page of getFeedPublishHistoryList after loadRecommend, posted into trendingList.
        trackJob(
            FeedRepository.getFeedPublishHistoryList(offset, pageSize, viewModelScope,
                { data->
                    trendingList.postValue(data)
                    offset += data?.size ?: 0
                },
                { error ->
                    error.message?.let { it.showToast() }
                }
            )
        )
    }

    /**
     * Only success updates publishState. A failure shows a toast when the error has a message.
     */
    fun publishPost(body: FeedPublishPostBody) {
        trackJob(
            FeedRepository.publishPost(
                body,
                viewModelScope,
                success = { publishState.postValue(true) },
                error = { err -> err.message?.let { it.showToast() } }
            )
        )
    }
}
