/*
 * Loads a whisper's detail, pages through its comments and publishes new comments, posting each
 * result to LiveData for the screen to observe. loadDetail and loadComments share loadedCount, so
 * calling loadDetail first means the detail's own comments are counted before the next page is
 * requested. Failures only show a toast, and only when the error has a message.
 */
package com.client.tarot.android.module.whisper

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.client.common.databean.SecondWhisperCommentBean
import com.client.common.databean.WhisperCommentBean
import com.client.common.databean.WhisperDetailBean
import com.client.tarot.android.module.whisper.repository.WhisperRepository
import com.jalbeza.baselibrary.base.BaseViewModel
import com.jalbeza.baselibrary.utils.ext.showToast

class WhisperDetailViewModel : BaseViewModel() {
    private val pageSize = 10
    /**
     * Running total of comments received, never reset here; e.g. a detail with 10 comments makes
     * it 10, then a page of 7 makes 17.
     */
    var loadedCount = 0

    val detailLiveData by lazy {
        MutableLiveData<WhisperDetailBean>()
    }
    val secondCommentLiveData by lazy {
        MutableLiveData<SecondWhisperCommentBean>()
    }

    private val commentsCacheLiveData by lazy {
        MutableLiveData<List<WhisperCommentBean>>()
    }

    val commentListLiveData by lazy {
        MutableLiveData<List<WhisperCommentBean>>()
    }

    fun loadDetail(contentId: Long?) {
        val job = WhisperRepository.loadWhisperDetailData(
            contentId,
            viewModelScope,
            success = {
                detailLiveData.postValue(it)
                loadedCount += it?.commentList?.size ?: 0
            },
            error = {
                it.message?.let {
                    it.showToast()
                }
            }
        )
        trackJob(job)
    }

    fun loadComments(contentId: Long?) {
        // loadedCount goes with pageSize; a failure leaves it unchanged, so a retry asks again
        // from the same point.
        val job = WhisperRepository.getPostsCommentList(
            contentId,
            loadedCount,
            pageSize,
            viewModelScope,
            success = {
                commentListLiveData.postValue(it.filterNotNull())
                loadedCount += it?.size ?: 0
            },
            error = {
                it.message?.let {
                    it.showToast()
                }
            }
        )
        trackJob(job)
    }

    fun postComment(
        uid: Long?,
        contentId: Long?,
        commentId: Long?,
        toCommentId: Long?,
        comment: String?
    ) {
        // The repository takes comment before commentId and toCommentId, unlike this method's own
        // parameter order.
        val job = WhisperRepository.publishComment(
            uid,
            contentId,
            comment,
            commentId,
            toCommentId,
            viewModelScope,
            success = {
                secondCommentLiveData.postValue(it)
            },
            error = {
                it.message?.let {
                    it.showToast()
                }
            }
        )
        trackJob(job)
    }
}
