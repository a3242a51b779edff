/*
 * Pages through the system messages of one category. refreshMessages loads the first pageSize
 * items from offset 0 into systemMessages. loadMoreMessages continues from lastMessageId into
 * otherSystemMessages. lastMessageId is a running count of loaded items used as the offset, not an
 * id. refreshGeneration ties each load-more to the refresh it followed, so pages from before a
 * refresh are discarded.
 */
package com.client.tarot.android.module.message.system

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.client.common.databean.MessageSystemItemBean
import com.client.common.repository.MessageRepository
import com.jalbeza.baselibrary.base.BaseViewModel
import com.jalbeza.baselibrary.utils.ext.showToast

class MessageSystemViewModel : BaseViewModel() {

    /**
     * 消息列表
     */
    val systemMessages by lazy { MutableLiveData<List<MessageSystemItemBean>>() }

    /**
     * 加载更多的消息列表
     */
    val otherSystemMessages by lazy { MutableLiveData<List<MessageSystemItemBean>>() }

    /**
     * 分页数量
     */
    private val pageSize = 20

    /**
     * 已加载的消息数量，作为分页偏移
     */
    var lastMessageId: Long = 0

    /**
     * 每次刷新递增，用于丢弃刷新前发起的加载更多结果
     */
    @Volatile
    private var refreshGeneration = 0

    /**
     * 刷新消息
     * @param category 分类
     */
    fun refreshMessages(category: Int) {
        // 重置lastMessageId
        lastMessageId = 0
        // The generation is bumped before the fetch starts, so any load-more already in flight
        // sees a mismatch. The offset grows by the size of the returned list; a full first page
        // moves it from 0 to 20, and a null list adds 0.
        refreshGeneration++
        trackJob(
            MessageRepository.fetchSystemMessages(
                category = category,
                offset = 0L,
                limit = pageSize,
                scope = viewModelScope,
                success = {
                    systemMessages.postValue(it)
                    lastMessageId += it?.size ?: 0
                },
                error = {
                    it.message?.showToast()
                }
            )
        )
    }

    /**
     * 加载更多消息
     * @param category 分类
     */
    fun loadMoreMessages(category: Int) {
        // Captured when the call is made. Example: offset 40 at generation 3, then a refresh
        // resets the offset to 0 and the generation to 4. This page's success sees 3 ≠ 4, so its
        // items are not shown and are not added to the offset.
        val requestGeneration = refreshGeneration
        trackJob(
            MessageRepository.fetchSystemMessages(
                category = category,
                offset = lastMessageId,
                limit = pageSize,
                scope = viewModelScope,
                success = {
                    if (requestGeneration != refreshGeneration) {
                        // Still ends the pending load-more, without adding the stale page.
                        otherSystemMessages.postValue(emptyList())
                        // Returning here leaves lastMessageId at the value the refresh set.
                        return@fetchSystemMessages
                    }
                    otherSystemMessages.postValue(it)
                    lastMessageId += it?.size ?: 0
                },
                error = {
                    it.message?.showToast()
                }
            )
        )
    }
}
