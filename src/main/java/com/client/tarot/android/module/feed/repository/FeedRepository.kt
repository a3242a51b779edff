/*
 * Wraps the feed's server calls (listing, detail, comments, replies, collecting, publishing and
 * deleting) as coroutine jobs that report back through callbacks. Each method passes launchSafely
 * a block and the caller's scope. The block fetches the service from
 * HttpClientHolder.getServiceConfigOrDefault(), runs the request with execute, then calls the
 * optional success callback. The onError lambda logs the message and forwards the ApiException to
 * the optional error callback. Collecting and uncollecting also post a RefreshFeedListCollectState
 * event, and collecting and comment publishing also track an analytics event.
 */
package com.client.tarot.android.module.feed.repository

import com.client.common.databean.DynamicCommentBean
import com.client.common.databean.FeedCommentPostBody
import com.client.common.databean.FeedDetailBean
import com.client.common.databean.FeedItemData
import com.client.common.databean.FeedPublishPostBody
import com.client.common.databean.SecondCommentBean
import com.client.common.http.HttpClientHolder
import com.client.common.http.databean.execute
import com.client.common.utils.report.ReportAnalytics
import com.client.tarot.android.databean.event.RefreshFeedListCollectState
import com.client.tarot.android.utils.report.ReportEvents
import com.jalbeza.baselibrary.utils.ext.launchSafely
import org.greenrobot.eventbus.EventBus
import network.ApiException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import app.util2.Logger

/**
 * Declared as an object with no fields, so it holds no state between calls and every caller shares
 * the same stateless entry points.
 */
object FeedRepository {

    /**
     * Fetches one page of replies under a single comment of a post. Paging here uses an Int
     * offset, while the feed list methods below take a Long offset.
     */
    fun getSecondCommentList(
        postsId: Long?,
        commentId: Long?,
        offset: Int,
        limit: Int,
        scope: CoroutineScope? = null,
        success: ((List<SecondCommentBean>) -> Unit)? = null,
        error: ((ApiException) -> Unit)? = null
    ): Job {
        // success is called only after execute has returned a parsed list, so callers get either
        // data or an error callback from a request, never both from the request itself.
        return launchSafely(block = {
            val data = HttpClientHolder.getServiceConfigOrDefault().getFeedSecondComments(
                postsId,
                commentId,
                offset,
                limit
            ).execute<List<SecondCommentBean>>()
            success?.invoke(data)
        }, onError = {
            Logger.debug("getPostsSecondCommentList failed==>${it.message}")
            error?.invoke(it)
        }, scope = scope)
    }

    /**
     * Deletes a post. The response is executed without a result type and is discarded, so success
     * receives no arguments.
     */
    fun deleteFeed(
        postsId: Long?,
        scope: CoroutineScope? = null,
        success: (() -> Unit)? = null,
        error: ((ApiException) -> Unit)? = null
    ): Job {
        return launchSafely(block = {
            HttpClientHolder.getServiceConfigOrDefault().deleteFeed(postsId).execute()
            success?.invoke()
        }, onError = {
            Logger.debug("feedDelete failed==>${it.message}")
            error?.invoke(it)
        }, scope = scope)
    }

    /**
     * Deletes a comment; both the post id and the comment id are sent to the service.
     */
    fun deleteComment(
        postsId: Long?,
        commentId: Long?,
        scope: CoroutineScope? = null,
        success: (() -> Unit)? = null,
        error: ((ApiException) -> Unit)? = null
    ): Job {
        return launchSafely(block = {
            HttpClientHolder.getServiceConfigOrDefault().deleteFeedComment(postsId, commentId).execute()
            success?.invoke()
        }, onError = {
            Logger.debug("feedDeleteComment failed==>${it.message}")
            error?.invoke(it)
        }, scope = scope)
    }

    /**
     * Loads one page of the main feed, where offset is the Long start position and limit is the
     * page size; every callback here is nullable and must be passed explicitly.
     */
    fun getFeedList(
        offset: Long,
        limit: Int,
        scope: CoroutineScope?,
        success: ((List<FeedItemData>) -> Unit)?,
        error: ((ApiException) -> Unit)?
    ): Job {
        return launchSafely(block = {
            val data = HttpClientHolder.getServiceConfigOrDefault().getFeedList(offset, limit).execute<List<FeedItemData>>()
            success?.invoke(data)
        }, onError = {
            Logger.debug("getFeedList failed==>${it.message}")
            error?.invoke(it)
        }, scope = scope)
    }

    /**
     * Same request shape as getFeedList, but against the service's collect-list endpoint.
     */
    fun getFeedCollectList(
        offset: Long,
        limit: Int,
        scope: CoroutineScope?,
        success: ((List<FeedItemData>) -> Unit)?,
        error: ((ApiException) -> Unit)?
    ): Job {
        return launchSafely(block = {
            val data = HttpClientHolder.getServiceConfigOrDefault().getFeedCollectList(offset, limit).execute<List<FeedItemData>>()
            success?.invoke(data)
        }, onError = {
            Logger.debug("getFeedCollectList failed==>${it.message}")
            error?.invoke(it)
        }, scope = scope)

    }

    /**
     * Loads pages from the service's getFeedPublishList endpoint; apart from the endpoint and log
     * text, it matches getFeedList.
     */
    fun getFeedPublishHistoryList(
        offset: Long,
        limit: Int,
        scope: CoroutineScope?,
        success: ((List<FeedItemData>) -> Unit)?,
        error: ((ApiException) -> Unit)?
    ): Job {
        return launchSafely(block = {
            val data = HttpClientHolder.getServiceConfigOrDefault().getFeedPublishList(offset, limit).execute<List<FeedItemData>>()
            success?.invoke(data)
        }, onError = {
            Logger.debug("getFeedPublishHistoryList failed==>${it.message}")
            error?.invoke(it)
        }, scope = scope)
    }

    /**
     * Loads first-level comments of a post. The same offset and limit paging used for replies
     * applies here.
     */
    fun getPostsCommentList(
        postsId: Long?,
        offset: Int,
        limit: Int,
        scope: CoroutineScope?,
        success: ((List<DynamicCommentBean>) -> Unit)?,
        error: ((ApiException) -> Unit)?
    ): Job {
        return launchSafely(block = {
            HttpClientHolder.getServiceConfigOrDefault().getFeedComments(postsId, offset, limit)
                .execute<List<DynamicCommentBean>>()
                .also {
                    // Runs inside also, so success receives the same list that the block then
                    // yields as its value.
                    success?.invoke(it)
                }
        }, onError = {
            Logger.debug("getPostsCommentList failed==>${it.message}")
            error?.invoke(it)
        }, scope = scope)
    }

    /**
     * Loads the detail of a single post and passes the parsed FeedDetailBean to success.
     */
    fun getFeedDetail(
        postsId: Long?,
        scope: CoroutineScope?,
        success: ((FeedDetailBean) -> Unit)?,
        error: ((ApiException) -> Unit)?
    ): Job {
        return launchSafely(block = {
            val data = HttpClientHolder.getServiceConfigOrDefault().getFeedDetail(postsId).execute<FeedDetailBean>()
            success?.invoke(data)
        }, onError = {
            Logger.debug("getFeedList failed==>${it.message}")
            error?.invoke(it)
        }, scope = scope)
    }

    /**
     * Marks a post as collected. The order is request, then event, then analytics, then success,
     * so a failed request posts no event and tracks nothing.
     */
    fun collectPosts(
        postsId: Long?,
        scope: CoroutineScope? = null,
        success: (() -> Unit)? = null,
        error: ((ApiException) -> Unit)? = null
    ): Job {
        // The event carries true and the post id so that subscribers can update the collect state
        // of that post in their own lists.
        return launchSafely(block = {
            HttpClientHolder.getServiceConfigOrDefault().collectFeed(postsId).execute()
            EventBus.getDefault().post(
                RefreshFeedListCollectState(
                    true,
                    postsId
                )
            )
            ReportAnalytics.track(ReportEvents.postsCollect)
            success?.invoke()
        }, onError = {
            Logger.debug("postsCollect failed==>${it.message}")
            error?.invoke(it)
        }, scope = scope)
    }

    /**
     * Publishes a new post from a caller-built body; success receives nothing from the response.
     */
    fun publishPost(
        body: FeedPublishPostBody,
        scope: CoroutineScope?,
        success: (() -> Unit)?,
        error: ((ApiException) -> Unit)?
    ): Job {
        return launchSafely(block = {
            HttpClientHolder.getServiceConfigOrDefault().publishFeed(body).execute()
            success?.invoke()
        }, onError = {
            Logger.debug("postsPublish failed==>${it.message}")
            error?.invoke(it)
        }, scope = scope)
    }

    /**
     * Reverses collectPosts. The event carries false for the same post id, and unlike collecting,
     * no analytics event is tracked here.
     */
    fun uncollectPosts(
        postsId: Long?,
        scope: CoroutineScope? = null,
        success: (() -> Unit)? = null,
        error: ((ApiException) -> Unit)? = null
    ): Job {
        return launchSafely(block = {
            HttpClientHolder.getServiceConfigOrDefault().uncollectFeed(postsId).execute()
            EventBus.getDefault().post(
                RefreshFeedListCollectState(
                    false,
                    postsId
                )
            )
            success?.invoke()
        }, onError = {
            Logger.debug("postsUnCollect failed==>${it.message}")
            error?.invoke(it)
        }, scope = scope)
    }

    /**
     * Posts a comment or reply. parentCommentId and toCommentId may be null, and the server's
     * SecondCommentBean for the new comment goes to success.
     */
    fun publishComment(
        uid: Long?,
        postsId: Long?,
        comment: String?,
        parentCommentId: Long?,
        toCommentId: Long?,
        scope: CoroutineScope?,
        success: ((SecondCommentBean) -> Unit)?,
        error: ((ApiException) -> Unit)?
    ): Job {
        return launchSafely(block = {
            val newPost = FeedCommentPostBody().apply {
                this.postsId = postsId
                this.parentCommentId = parentCommentId
                this.toCommentId = toCommentId
                this.content = comment
                this.toUid = uid
            }
            val result = HttpClientHolder.getServiceConfigOrDefault().postFeedComment(newPost).execute<SecondCommentBean>()
            ReportAnalytics.track(ReportEvents.commentPublish)
            success?.invoke(result)
        }, onError = {
            Logger.debug("publishComment failed==>${it.message}")
            error?.invoke(it)
        }, scope = scope)
    }

}
