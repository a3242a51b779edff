package com.client.tarot.android.module.advisor.repository

import app.util2.Logger
import com.client.common.databean.AdvisorEvaluationPostBody
import com.client.common.databean.AdvisorRatePageData
import com.client.common.databean.AdvisorRatePageEvalution
import com.client.common.http.HttpClientHolder
import com.client.common.http.databean.execute
import com.jalbeza.baselibrary.utils.ext.launchSafely
import kotlinx.coroutines.CoroutineScope
import network.ApiException

/****
 *
 * 评价管理 Repository 层
 *
 * 封装 suspend api 调用，方法对外暴露 CoroutingScope 即：什么页面用什么scope 请求，错误处理逻辑统一。
 *
 */
object AdvisorRateRepository {

    /**
     * 获取评价管理页面数据
     */
    fun getAdvisorRatePageData(
        scope: CoroutineScope,
        success: ((AdvisorRatePageData?) -> Unit)?,
        error: ((ApiException) -> Unit)?
    ) = launchSafely(
        block = {
            val api = HttpClientHolder.getServiceConfigOrDefault()
            success?.invoke(api.getEvaluationHomePage().execute())
        },
        onError = {
            Logger.debug("getAdvisorRatePageData failed==>${it.message}")
            error?.invoke(it)
        },
        scope = scope
    )

    /**
     * 获取评价列表
     */
    fun getAdvisorRatePageEvaluationList(
        scoreStr: String?,
        status: Int?,
        haveContent: Boolean?,
        offset: Long,
        limit: Int,
        scope: CoroutineScope,
        success: ((List<AdvisorRatePageEvalution>) -> Unit)?,
        error: ((ApiException) -> Unit)?
    ) = launchSafely(
        block = {
            val api = HttpClientHolder.getServiceConfigOrDefault()
            success?.invoke(
                (
                    api.getAdvisorEvaluationList(
                        scoreStr, status, haveContent, offset, limit
                    )
                ).execute()
            )
        },
        onError = {
            Logger.debug("getAdvisorRatePageEvaluationList failed==>${it.message}")
            error?.invoke(it)
        },
        scope = scope
    )

    /**
     * 获取评价红点
     */
    fun getEvaluationRedDot(
        scope: CoroutineScope,
        success: ((Boolean) -> Unit)?,
        error: ((ApiException) -> Unit)?
    ) = launchSafely(
        block = {
            val api = HttpClientHolder.getServiceConfigOrDefault()
            success?.invoke(
                (
                    api.getEvaluationRedDot()
                ).execute()
            )
        },
        onError = {
            Logger.debug("getEvaluationRedDot failed==>${it.message}")
            error?.invoke(it)
        },
        scope = scope
    )

    /**
     * 筛选评价开关切换
     */
    fun postEvaluationOpen(
        id: Long?, status: Int,
        scope: CoroutineScope? = null,
        success: (() -> Unit)? = null,
        error: ((ApiException) -> Unit)? = null
    ) = launchSafely(
        block = {
            val body = AdvisorEvaluationPostBody()
            body.id = id
            body.status = status
            val api = HttpClientHolder.getServiceConfigOrDefault()
            api.openEvaluation(body).execute()
            success?.invoke()
        },
        onError = {
            Logger.debug("postAdvisorRatePageEvaluationOpen failed==>${it.message}")
            error?.invoke(it)
        },
        scope = scope
    )

    /**
     * 新增/编辑回复
     */
    fun postEvaluationReply(
        id: Long?,
        reply: String?,
        scope: CoroutineScope? = null,
        success: (() -> Unit)? = null,
        error: ((ApiException) -> Unit)? = null
    ) = launchSafely(
        block = {
            val body = AdvisorEvaluationPostBody()
            body.id = id
            body.reply = reply
            val api = HttpClientHolder.getServiceConfigOrDefault()
            api.updateEvaluationReply(body).execute()
            success?.invoke()
        },
        onError = {
            Logger.debug("postAdvisorRatePageEvaluationReply failed==>${it.message}")
            error?.invoke(it)
        },
        scope = scope
    )

    /**
     * 删除回复
     */
    fun deleteEvaluationReply(
        id: Long?,
        scope: CoroutineScope? = null,
        success: (() -> Unit)? = null,
        error: ((ApiException) -> Unit)? = null
    ) = launchSafely(
        block = {
            val body = AdvisorEvaluationPostBody()
            body.id = id
            val api = HttpClientHolder.getServiceConfigOrDefault()
            api.deleteEvaluationReply(body).execute()
            success?.invoke()
        },
        onError = {
            Logger.debug("apiPostAdvisorRatePageEvaluationReplyDelete failed==>${it.message}")
            error?.invoke(it)
        },
        scope = scope)

    /**
     * 举报评价
     */
    fun reportEvaluation(
        id: Long?,
        scope: CoroutineScope? = null,
        success: (() -> Unit)? = null,
        error: ((ApiException) -> Unit)? = null
    ) = launchSafely(
        block = {
            val body = AdvisorEvaluationPostBody()
            body.id = id
            val api = HttpClientHolder.getServiceConfigOrDefault()
            api.reportEvaluation(body).execute()
            success?.invoke()
        },
        onError = {
            Logger.debug("postAdvisorRatePageEvaluationReport failed==>${it.message}")
            error?.invoke(it)
        },
        scope = scope)

    /**
     * 评论置顶
     */
    fun setEvaluationTop(
        id: Long?,
        top: Boolean,
        scope: CoroutineScope? = null,
        success: (() -> Unit)? = null,
        error: ((ApiException) -> Unit)? = null
    ) = launchSafely(
        block = {
            val body = AdvisorEvaluationPostBody()
            body.id = id
            body.top = top
            val api = HttpClientHolder.getServiceConfigOrDefault()
            api.setEvaluationTop(body).execute()
            success?.invoke()
        },
        onError = {
            Logger.debug("postAdvisorRatePageEvaluationTop failed==>${it.message}")
            error?.invoke(it)
        },
        scope = scope)
}
