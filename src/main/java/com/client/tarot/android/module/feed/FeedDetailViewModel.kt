/*
 * Holds a post's detail, its paged comment list and the result of sending a reply, each posted to
 * LiveData from FeedRepository callbacks that run on viewModelScope. commentCount is the shared
 * offset. loadFeedDetail adds the number of comments that come inside the detail. Each
 * loadComments call then requests pageSize comments from that offset and adds how many came back.
 * Calling loadFeedDetail first therefore makes the next page start after the comments already
 * shown. An error that carries a message is shown as a toast, and postValue lets results arrive
 * from any thread.
 */
package com.client.tarot.android.module.feed

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.client.common.databean.DynamicCommentBean
import com.client.common.databean.FeedDetailBean
import com.client.common.databean.SecondCommentBean
import com.client.tarot.android.module.feed.repository.FeedRepository
import com.jalbeza.baselibrary.base.BaseViewModel
import com.jalbeza.baselibrary.utils.ext.showToast

class FeedDetailViewModel : BaseViewModel() {
    //帖子详情
    val feedDetailLiveData by lazy { MutableLiveData<FeedDetailBean>() }

    // 二级评论
    val secondCommentLiveData by lazy { MutableLiveData<SecondCommentBean>() }

    //帖子评论
    val commentsLiveData by lazy { MutableLiveData<List<DynamicCommentBean>>() }

    //评论列表
    val commentListLiveData by lazy { MutableLiveData<List<DynamicCommentBean>>() }

    //分页加载评论
    var commentCount = 0
    /**
     * Page size sent as limit; a shorter page moves commentCount on only by the number of comments
     * actually returned.
     */
    private val pageSize = 10

    /**
     * 分页获取评论list
     */
    fun loadComments(postsId: Long?) {
        // Example: after a detail with 3 embedded comments, this asks for offset 3 and limit 10;
        // if 10 come back, commentCount becomes 13 for the next call. A null list is posted as
        // null and leaves the offset unchanged.
        trackJob(
            FeedRepository.getPostsCommentList(
                postsId = postsId,
                offset = commentCount,
                limit = pageSize,
                scope = viewModelScope,
                success = { comments ->
                    // 更新评论列表
                    commentListLiveData.postValue(comments)
                    // 增加 count
                    commentCount += comments?.size ?: 0
                },
                error = {
                    it.message?.let { it1 -> it1.showToast() }
                }
            )
        )
    }

    /**
     * 获取帖子详情
     */
    fun loadFeedDetail(postsId: Long?) {
        // The comments embedded in the detail count toward commentCount, so the first loadComments
        // call after this starts after them instead of at 0.
        trackJob(
            FeedRepository.getFeedDetail(
                postsId = postsId,
                scope = viewModelScope,
                success = { detail ->
                    feedDetailLiveData.postValue(detail)
                    commentCount += detail?.commentList?.size ?: 0
                },
                error = {
                    it.message?.let { it1 -> it1.showToast() }
                }
            )
        )
    }

    // 发送二级回复
    fun sendSecondComment(
        uid: Long?,
        postsId: Long?,
        commentId: Long?,
        toCommentId: Long?,
        comment: String?
    ) {
        // commentId is sent as parentCommentId and toCommentId as given; the result goes only to
        // secondCommentLiveData and does not change commentCount.
        trackJob(
            FeedRepository.publishComment(
                uid = uid,
                postsId = postsId,
                comment = comment,
                parentCommentId = commentId,
                toCommentId = toCommentId,
                scope = viewModelScope,
                success = { bean ->
                    // 推送评论结果
                    secondCommentLiveData.postValue(bean)
                },
                error = {
                    it.message?.let { it1 -> it1.showToast() }
                }
            )
        )
    }

}
