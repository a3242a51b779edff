/*
 * Wraps the whisper feed's server calls, including list, history, comment, detail, publish, delete
 * and interaction requests, in coroutine jobs started through launchSafely. Each method gets the
 * service from HttpClientHolder, runs one request with execute, and passes the result to an
 * optional success callback. A failure that reaches onError is logged and passed to the optional
 * error callback. The write methods, except saving the account and deleting, check login and
 * account first. If either check fails, they send the user to login or post a welcome event and
 * return without calling the request or either callback.
 */
package com.client.tarot.android.module.whisper.repository

import network.ApiException
import com.client.common.databean.SecondWhisperCommentBean
import com.client.common.databean.WhisperCommentBean
import com.client.common.databean.WhisperCommentPostBody
import com.client.common.databean.WhisperDetailBean
import com.client.common.databean.WhisperItemData
import com.client.common.databean.WhisperPublishPostBody
import com.client.common.databean.WhisperSaveAccountPostBody
import com.client.common.http.HttpClientHolder
import com.client.common.http.databean.execute
import com.client.common.utils.UserInfoHelper
import com.client.common.utils.report.reportEvent
import com.client.tarot.android.CustomApp
import com.client.tarot.android.databean.event.ShowWhisperWelcomeEvent
import com.client.tarot.android.utils.LoginNavigator
import com.client.tarot.android.utils.report.ReportEvents
import com.jalbeza.baselibrary.utils.ext.launchSafely
import org.greenrobot.eventbus.EventBus
import app.util2.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import app.context.AppContextHolder

/**
 * A stateless singleton: every method builds its own request from its arguments and returns the
 * Job so the caller can cancel or join it; callbacks run wherever launchSafely runs the block for
 * the given scope.
 */
object WhisperRepository {

    /**
     * 获取悄悄话列表
     * */
    fun getWhisperList(
        offset: Long,
        limit: Int,
        scope: CoroutineScope?, success: ((List<WhisperItemData?>) -> Unit)?,
        error: ((ApiException) -> Unit)?,
    ): Job {
        // offset is a Long here and in the history list but an Int in the comment lists, so
        // callers paging through both keep separate counters.
        return launchSafely({
            val list = HttpClientHolder.getServiceConfigOrDefault().getWhisperList(offset, limit).execute()
            // The list may hold null elements, so callers must filter or null-check each item.
            success?.invoke(list)
        }, onError = { t ->
            Logger.debug("getWhisperList failed==>${t.message}")
            error?.invoke(t)
        }, scope = scope)
    }


    /**
     * 获取悄悄话发布历史列表
     * */
    fun getWhisperPublishHistoryList(
        offset: Long,
        limit: Int,
        scope: CoroutineScope?, success: ((List<WhisperItemData?>) -> Unit)?,
        error: ((ApiException) -> Unit)?,
    ): Job {
        // Same flow as getWhisperList, but it calls the publish-history endpoint, so only the
        // endpoint differs.
        return launchSafely({
            val list = HttpClientHolder.getServiceConfigOrDefault().getWhisperPublishList(offset, limit).execute()
            success?.invoke(list)
        }, onError = { t ->
            Logger.debug("getWhisperPublishHistoryList failed==>${t.message}")
            error?.invoke(t)
        }, scope = scope)
    }

    /**
     * 获取悄悄话评论
     * */
    fun getPostsCommentList(
        postsId: Long?, offset: Int, limit: Int,
        scope: CoroutineScope?, success: ((List<WhisperCommentBean?>) -> Unit)?,
        error: ((ApiException) -> Unit)?,
    ): Job {
        // postsId is passed through as given, even when null; nothing here checks it before the
        // request.
        return launchSafely({
            val list = HttpClientHolder.getServiceConfigOrDefault().getWhisperComments(postsId, offset, limit).execute()
            success?.invoke(list)
        }, onError = { t ->
            Logger.debug("getPostsCommentList failed==>${t.message}")
            error?.invoke(t)
        }, scope = scope)
    }

    //请求二级评论
    fun getSecondCommentList(
        contentId: Long?,
        commentId: Long?,
        offset: Int,
        limit: Int,
        scope: CoroutineScope? = null, success: ((List<SecondWhisperCommentBean?>) -> Unit)? = null,
        error: ((ApiException) -> Unit)? = null,
    ): Job {
        // Only this method and the later write calls default scope and callbacks to null, so it
        // can be fired without a listener; the Job is still returned.
        return launchSafely({
            val list = HttpClientHolder.getServiceConfigOrDefault().getWhisperSecondComments(contentId, commentId, offset, limit).execute()
            success?.invoke(list)
        }, onError = { t ->
            Logger.debug("getWhisperSecondCommentList failed==>${t.message}")
            error?.invoke(t)
        }, scope = scope)
    }

    /**
     * 请求悄悄话详情数据
     * */
    fun loadWhisperDetailData(
        contentId: Long?,
        scope: CoroutineScope?, success: ((WhisperDetailBean?) -> Unit)?,
        error: ((ApiException) -> Unit)?,
    ): Job {
        // The detail bean itself may be null, so success must handle a null argument.
        return launchSafely({
            val bean = HttpClientHolder.getServiceConfigOrDefault().getWhisperDetail(contentId).execute()
            success?.invoke(bean)
        }, onError = { t ->
            Logger.debug("loadWhisperDetailData failed==>${t.message}")
            error?.invoke(t)
        }, scope = scope)
    }


    /**
     * 发布评论
     * */
    fun publishComment(uid: Long?, contentId: Long?, comment: String?, parentCommentId: Long?, toCommentId: Long?,
        scope: CoroutineScope?, success: ((SecondWhisperCommentBean?) -> Unit)?,
        error: ((ApiException) -> Unit)?,
    ): Job {
        // The two gates run inside the coroutine, so calling this never blocks the caller even
        // when it only redirects.
        return launchSafely({
            if (!UserInfoHelper.isLoggedIn()) {
                // This gate uses AppContextHolder.context, while the other gated methods use
                // CustomApp.instance.currentActivity, so the login screen starts from the
                // application context here.
                LoginNavigator.navigateToLogin(AppContextHolder.context, false)
                return@launchSafely
            }
            // A logged-in user with a null or empty account has not finished the first-run setup;
            // the welcome event lets a subscriber show it, and the request is skipped.
            if (UserInfoHelper.getAccount().isNullOrEmpty()) {
                //打开首次欢迎页
                EventBus.getDefault().post(ShowWhisperWelcomeEvent())
                return@launchSafely
            }
            // parentCommentId and toCommentId select the thread: both can stay null for a
            // top-level comment, and uid becomes toUid, the user being replied to.
            val body = WhisperCommentPostBody().apply {
                this.contentId = contentId
                this.parentCommentId = parentCommentId
                this.toCommentId = toCommentId
                this.content = comment
                this.toUid = uid
            }
            val bean = HttpClientHolder.getServiceConfigOrDefault().postWhisperComment(body).execute()
            // The report is sent only after execute returns, so a failed post records no
            // publishComment event.
            reportEvent(ReportEvents.publishComment)
            success?.invoke(bean)
        }, onError = { t ->
            Logger.debug("publishComment failed==>${t.message}")
            error?.invoke(t)
        }, scope = scope)
    }

    /**
     * 设置个人账号
     * */
    fun saveWhisperAccount(body: WhisperSaveAccountPostBody,
        scope: CoroutineScope? = null, success: (() -> Unit)? = null,
        error: ((ApiException) -> Unit)? = null,
    ): Job {
        // Not gated on login or account, because it is the call that sets the account the other
        // gates check.
        return launchSafely({
            HttpClientHolder.getServiceConfigOrDefault().saveWhisperAccount(body).execute()
            success?.invoke()
        }, onError = { t ->
            Logger.debug("saveWhisperAccount failed==>${t.message}")
            error?.invoke(t)
        }, scope = scope)
    }

    /**
     * 删除悄悄话内容
     * */
    fun feedDelete(contentId: Long?,
        scope: CoroutineScope? = null, success: (() -> Unit)? = null,
        error: ((ApiException) -> Unit)? = null,
    ): Job {
        // Deletion has no login or account check here; the server decides whether the caller may
        // delete.
        return launchSafely({
            HttpClientHolder.getServiceConfigOrDefault().deleteWhisperContent(contentId).execute()
            success?.invoke()
        }, onError = { t ->
            Logger.debug("feedDelete failed==>${t.message}")
            error?.invoke(t)
        }, scope = scope)
    }

    /**
     * 删除评论
     * */
    fun feedDeleteComment(contentId: Long?, commentId: Long?,
        scope: CoroutineScope? = null, success: (() -> Unit)? = null,
        error: ((ApiException) -> Unit)? = null,
    ): Job {
        // Both ids go to the server together, so the comment is addressed within its content item.
        return launchSafely({
            HttpClientHolder.getServiceConfigOrDefault().deleteWhisperComment(contentId, commentId).execute()
            success?.invoke()
        }, onError = { t ->
            Logger.debug("feedDeleteComment failed==>${t.message}")
            error?.invoke(t)
        }, scope = scope)
    }

    /**
     * 悄悄话互动
     * */
    fun addWhisperInteraction(contentId: Long?, type: Int?,
        scope: CoroutineScope? = null, onSuccess: (() -> Unit)? = null,
        error: ((ApiException) -> Unit)? = null,
    ): Job {
        // type picks the kind of interaction and is sent unchanged; cancelWhisperInteraction takes
        // the same pair to undo it.
        return launchSafely({
            if (!UserInfoHelper.isLoggedIn()) {
                LoginNavigator.navigateToLogin(CustomApp.instance.currentActivity, false)
                return@launchSafely
            }
            // Same account gate as publishComment: a null or empty account stops here with no
            // callback.
            if (UserInfoHelper.getAccount().isNullOrEmpty()) {
                //打开首次欢迎页
                EventBus.getDefault().post(ShowWhisperWelcomeEvent())
                return@launchSafely
            }
            // Reported before the request, so the event is logged even when the interaction call
            // then fails.
            reportEvent(ReportEvents.whisperInteraction)
            HttpClientHolder.getServiceConfigOrDefault().interactWhisper(contentId, type).execute()
            onSuccess?.invoke()
        }, onError = { t ->
            Logger.debug("whisperInteraction failed==>${t.message}")
            error?.invoke(t)
        }, scope = scope)
    }

    /**
     * 发布悄悄话
     * */
    fun postsPublish(body: WhisperPublishPostBody,
        scope: CoroutineScope?, success: (() -> Unit)?,
        error: ((ApiException) -> Unit)?,
    ): Job {
        // body is sent as built by the caller; only the login and account gates run before it.
        return launchSafely({
            if (!UserInfoHelper.isLoggedIn()) {
                LoginNavigator.navigateToLogin(CustomApp.instance.currentActivity, false)
                return@launchSafely
            }
            if (UserInfoHelper.getAccount().isNullOrEmpty()) {
                //打开首次欢迎页
                EventBus.getDefault().post(ShowWhisperWelcomeEvent())
                return@launchSafely
            }
            // Any response value is discarded; success only signals that execute returned.
            HttpClientHolder.getServiceConfigOrDefault().publishWhisper(body).execute()
            success?.invoke()
        }, onError = { t ->
            Logger.debug("postsPublish failed==>${t.message}")
            error?.invoke(t)
        }, scope = scope)
    }

    /**
     * 取消悄悄话互动
     * */
    fun cancelWhisperInteraction(contentId: Long?, type: Int?,
        scope: CoroutineScope? = null, onSuccess: (() -> Unit)? = null,
        error: ((ApiException) -> Unit)? = null,
    ): Job {
        // Mirrors addWhisperInteraction with the same gates, but sends no report event.
        return launchSafely({
            if (!UserInfoHelper.isLoggedIn()) {
                LoginNavigator.navigateToLogin(CustomApp.instance.currentActivity, false)
                return@launchSafely
            }
            if (UserInfoHelper.getAccount().isNullOrEmpty()) {
                //打开首次欢迎页
                EventBus.getDefault().post(ShowWhisperWelcomeEvent())
                return@launchSafely
            }
            // With the same contentId and type as an earlier interaction, this asks the server to
            // remove it; onSuccess runs only after execute returns.
            HttpClientHolder.getServiceConfigOrDefault().cancelWhisperInteract(contentId, type).execute()
            onSuccess?.invoke()
        }, onError = { t ->
            Logger.debug("postsUnCollect failed==>${t.message}")
            error?.invoke(t)
        }, scope = scope)
    }
}
