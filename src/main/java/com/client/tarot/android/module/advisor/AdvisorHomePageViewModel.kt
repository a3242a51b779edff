/*
 * Loads an advisor's home page, follow status, tags, counts, chat history and evaluations through
 * repository calls on viewModelScope, and posts each result to LiveData for the screen to observe.
 * Chat history and evaluations are paged by offsets: a first-page load resets its offset to 0 and
 * posts to one LiveData, while a "more" load starts at the current offset and posts to a separate
 * LiveData, so the observer can tell a replacement from an append. Each success moves the offset
 * forward by the number of items returned. Most calls are registered through trackJob, and most
 * failures appear as a toast.
 */
package com.client.tarot.android.module.advisor

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.client.common.databean.AdvisorEvalution
import com.client.common.databean.AdvisorHomePageData
import com.client.common.databean.IMChatItemBean
import com.client.common.databean.TargetUserBaseInfo
import com.client.common.repository.UserRepository
import com.client.tarot.android.module.advisor.repository.AdvisorRepository
import com.client.tarot.android.repository.TarotRepository
import com.jalbeza.baselibrary.base.BaseViewModel
import com.jalbeza.baselibrary.utils.ext.showToast

class AdvisorHomePageViewModel : BaseViewModel() {

    /**
     * Number of evaluations fetched so far, used as the start of the next page. A null list adds
     * 0, so a failed or empty page leaves the offset unchanged.
     */
    var evaluationOffset = 0L
    var chatOffset = 0L

    val homePageData by lazy { MutableLiveData<AdvisorHomePageData>() }

    val evaluations by lazy { MutableLiveData<List<AdvisorEvalution>>() }

    val moreEvaluations by lazy { MutableLiveData<List<AdvisorEvalution>>() }

    val chatItems by lazy { MutableLiveData<List<IMChatItemBean>>() }

    val moreChatItems by lazy { MutableLiveData<List<IMChatItemBean>>() }

    val quantity by lazy { MutableLiveData<Long>() }

    val tagType by lazy { MutableLiveData<Int?>() }

    val success by lazy { MutableLiveData<Boolean>() }

    val tags by lazy { MutableLiveData<List<String>?>() }

    val targetUser by lazy { MutableLiveData<TargetUserBaseInfo>() }

    val pageSize = 10

    /** Messages of the open conversation received while the chat screen shows. */
    var receivedMessageCount = 0

    fun loadHomePage(userId: Long?) {
        // The home page carries the first evaluations, so counting them here lets
        // loadMoreEvaluations continue after them. For example, a home page with 10 evaluations
        // gives offset 10, and the next page then starts at 10.
        evaluationOffset = 0L
        trackJob(AdvisorRepository.fetchHomePage(
            userId,
            viewModelScope, {
                homePageData.postValue(it)
                evaluationOffset += it?.evaluationList?.size ?: 0
            }, {
                it.message?.let { msg -> msg.showToast() }
            }))
    }

    fun loadFollowStatus(userId: Long?) {
        // Failures are ignored silently, and nothing is posted to success.
        trackJob(AdvisorRepository.fetchFollowStatus(userId, viewModelScope, {
            success.postValue(it)
        }, {
        }))
    }

    fun loadTags(userId: Long?) {
        trackJob(TarotRepository.fetchUserCardTags(userId, viewModelScope, {
            tags.postValue(it)
        }, {
            it.message?.let { msg -> msg.showToast() }
        }))
    }

    fun loadQuantity(userId: Long?) {
        trackJob(AdvisorRepository.fetchIdValue(
            userId,
            viewModelScope,
            {
                quantity.postValue(it)
            },
            {
                it.message?.let { msg -> msg.showToast() }
            }))
    }

    fun loadTagType(userId: Long?) {
        trackJob(AdvisorRepository.fetchIntValue(
            userId,
            viewModelScope,
            {
                tagType.postValue(it)
            },
            {
                it.message?.let { msg -> msg.showToast() }
            }))
    }

    /**
     * Starts from offset 0 regardless of chatOffset. For example, a first page of 10 items sets
     * chatOffset to 10, and a later loadMoreChatHistory returning 4 items makes it 14.
     */
    fun loadChatHistory(userId: Long) {
        chatOffset = 0L
        trackJob(AdvisorRepository.fetchChatHistory(
            userId,
            0,
            pageSize,
            viewModelScope,
            {
                chatItems.postValue(it?.list)
                // loadQuantity and loadTagType post to quantity and tagType as well, so observers
                // see whichever result arrives last.
                quantity.postValue(it?.quantity)
                tagType.postValue(it?.tagType)
                chatOffset += it?.list?.size ?: 0
            },
            {
                it.message?.let { msg -> msg.showToast() }
            }
        ))
    }

    fun loadMoreChatHistory(userId: Long) {
        // Does not reset the offset, so it depends on an earlier loadChatHistory or
        // loadMoreChatHistory having advanced chatOffset.
        trackJob(AdvisorRepository.fetchChatHistory(
            userId, chatOffset, pageSize,
            viewModelScope,
            {
                moreChatItems.postValue(it?.list)
                quantity.postValue(it?.quantity)
                tagType.postValue(it?.tagType)
                chatOffset += it?.list?.size ?: 0
            },
            {
                it.message?.let { msg -> msg.showToast() }
            }))
    }

    /**
     * haveContent is forwarded unchanged to the repository. The offset resets here, unlike in
     * loadMoreEvaluations.
     */
    fun loadEvaluations(userId: Long?, haveContent: Boolean?) {
        evaluationOffset = 0L
        trackJob(AdvisorRepository.fetchEvaluations(
            userId,
            haveContent,
            0,
            pageSize,
            viewModelScope,
            {
                evaluations.postValue(it)
                evaluationOffset += it?.size ?: 0
            }, {
                it.message?.let { msg -> msg.showToast() }
            }))
    }

    fun loadMoreEvaluations(userId: Long?, haveContent: Boolean?) {
        trackJob(AdvisorRepository.fetchEvaluations(
            userId,
            haveContent,
            evaluationOffset,
            pageSize,
            viewModelScope,
            {
                moreEvaluations.postValue(it)
                evaluationOffset += it?.size ?: 0
            }, {
                it.message?.let { msg -> msg.showToast() }
            }))
    }

    fun loadTargetUser(targetUserId: String) {
        // This job is not passed to trackJob, and its errors are only printed, not shown to the
        // user.
        UserRepository.fetchTargetUserInfo(targetUserId, viewModelScope, {
            targetUser.postValue(it)
        }, {
            it.printStackTrace()
        })
    }
}
