/*
 * Loads three paged feed sources from FeedRepository, shows each page through LiveData, and
 * publishes posts. Each source has a first-page method that resets its offset cursor and a
 * continuation method that requests from that cursor. The two methods of a source post to
 * different LiveData. Success callbacks set or advance the cursor by the number of items returned,
 * so a continuation call should follow a completed first-page call of the same source. Any failure
 * shows its message as a toast, or nothing if the message is null.
 */
package com.client.tarot.android.module.feed

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.client.common.databean.FeedItemData
import com.client.common.databean.FeedPublishPostBody
import com.client.tarot.android.module.feed.repository.FeedRepository
import com.jalbeza.baselibrary.base.BaseViewModel
import com.jalbeza.baselibrary.utils.ext.showToast

class FeedViewModel : BaseViewModel() {

    /**
     * Items requested per call. Offsets count items, not pages, so a short page moves a cursor by
     * less than this.
     */
    private val pageSize = 20
    /**
     * Paging cursors, one for each source: loadLatest, loadFollow and loadRecommend reset the cursor
     * of their source, and loadPopular, loadHot and loadTrending continue from the cursor of the
     * same source.
     */
    private var feedOffset: Long = 0L
    private var collectOffset: Long = 0L
    private var historyOffset: Long = 0L

    /**
     * Each list is written by one method only: loadLatest fills recommendList, loadPopular
     * hotList, loadRecommend popularList, loadTrending trendingList, loadFollow followList and
     * loadHot newsList.
     */
    val recommendList: MutableLiveData<List<FeedItemData>> by lazy { MutableLiveData() }
    val hotList: MutableLiveData<List<FeedItemData>> by lazy { MutableLiveData() }
    /**
     * Posted true only on a successful publish. A failure leaves it unchanged.
     */
    val publishState: MutableLiveData<Boolean> by lazy { MutableLiveData() }
    val popularList: MutableLiveData<List<FeedItemData>> by lazy { MutableLiveData() }
    val trendingList: MutableLiveData<List<FeedItemData>> by lazy { MutableLiveData() }
    val followList: MutableLiveData<List<FeedItemData>> by lazy { MutableLiveData() }
    val newsList: MutableLiveData<List<FeedItemData>> by lazy { MutableLiveData() }

    fun loadLatest(){
        feedOffset = 0
        trackJob(
            FeedRepository.getFeedList(0, pageSize, viewModelScope,
                { data->
                    recommendList.postValue(data)
                    // Set to the number of items actually returned, so a full page puts it at 20 and
                    // null data at 0, also when two first-page loads overlap.
                    feedOffset = (data?.size ?: 0).toLong()
                },
                { error ->
                    error.message?.let { it.showToast() }
                }
            )
        )
    }

    fun loadFollow(){
        collectOffset = 0
        trackJob(
            FeedRepository.getFeedCollectList(0, pageSize, viewModelScope,
                { data->
                    followList.postValue(data)
                    collectOffset = (data?.size ?: 0).toLong()
                },
                { error ->
                    error.message?.let { it.showToast() }
                }
            )
        )
    }

    fun loadRecommend(){
        historyOffset = 0
        trackJob(
            FeedRepository.getFeedPublishHistoryList(0, pageSize, viewModelScope,
                { data->
                    popularList.postValue(data)
                    historyOffset = (data?.size ?: 0).toLong()
                },
                { error ->
                    error.message?.let { it.showToast() }
                }
            )
        )
    }


    fun loadHot(){
        trackJob(
            FeedRepository.getFeedCollectList(collectOffset, pageSize, viewModelScope,
                { data->
                    newsList.postValue(data)
                    // Null data adds 0, so the next loadHot asks for the same offset again.
                    collectOffset += data?.size ?: 0
                },
                { error ->
                    error.message?.let { it.showToast() }
                }
            )
        )
    }

    fun loadPopular(){
        trackJob(
            FeedRepository.getFeedList(feedOffset, pageSize, viewModelScope,
                { data->
                    hotList.postValue(data)
                    // Example: after loadLatest returns 20 items, loadPopular requests from 20. A
                    // 15-item reply moves feedOffset to 35, and null data leaves it at 20.
                    feedOffset += data?.size ?: 0
                },
                { error ->
                    error.message?.let { it.showToast() }
                }
            )
        )
    }

    fun loadTrending(){
        trackJob(
            FeedRepository.getFeedPublishHistoryList(historyOffset, pageSize, viewModelScope,
                { data->
                    trendingList.postValue(data)
                    historyOffset += data?.size ?: 0
                },
                { error ->
                    error.message?.let { it.showToast() }
                }
            )
        )
    }

    /**
     * Publishing adds nothing to any list, so observers of the feeds see the new post only through
     * a later load.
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
