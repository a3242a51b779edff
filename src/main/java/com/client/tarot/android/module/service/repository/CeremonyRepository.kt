/*
 * Runs each ceremony, advisor, tag, evaluation and order request of the service config client
 * inside a coroutine started by launchSafely, and returns that Job so callers can cancel it. Every
 * method takes the same path: get the client from HttpClientHolder.getServiceConfigOrDefault(),
 * make the call, unwrap the response with execute(), then pass the data to the optional success
 * callback. On failure, onError logs through Logger.debug and forwards the ApiException to the
 * optional error callback. The object holds no fields, so its methods share no state and can be
 * called in any order.
 */
package com.client.tarot.android.module.service.repository

import app.util2.Logger
import com.client.common.databean.Advisor
import com.client.common.databean.AdvisorEvalution
import com.client.common.databean.CeremonyBean
import com.client.common.databean.CeremonyCreatePostBody
import com.client.common.databean.CeremonyListDataBean
import com.client.common.databean.CeremonyOrderPostBody
import com.client.common.databean.CeremonyPageData
import com.client.common.databean.RequestDetailBean
import com.client.common.databean.TagListBean
import com.client.common.http.HttpClientHolder
import com.client.common.http.databean.execute
import com.jalbeza.baselibrary.utils.ext.launchSafely
import network.ApiException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/**
 * Stateless singleton; callers reach it directly, and each method is independent of the others.
 */
object CeremonyRepository {

    /**
     * 获取tag标签列表
     */
    fun getTagList(
        type: Int?,
        scope: CoroutineScope? = null,
        success: ((List<TagListBean>) -> Unit)? = null,
        error: ((ApiException) -> Unit)? = null
    ): Job {
        // The second and third arguments to the client's getTagList are always 0 and null, so
        // callers control only type, which is forwarded even when null; scope defaults to null and
        // is passed through to launchSafely unchanged.
        return launchSafely(
            block = {
                val result = HttpClientHolder.getServiceConfigOrDefault().getTagList(type, 0, null)
                val data = result.execute()
                success?.invoke(data)
            },
            onError = {
                Logger.debug("getTagList failed==>${it.message}")
                error?.invoke(it)
            },
            scope = scope
        )
    }


    /**
     * Unlike getTagList, scope is required here, and both callbacks are nullable without defaults,
     * so callers must pass them explicitly, even as null. Despite its name, this method calls the
     * client's getAdvisorCeremonyList.
     */
    fun getCeremonyList(
        scope: CoroutineScope,
        success: ((List<CeremonyListDataBean>) -> Unit)?,
        error: ((ApiException) -> Unit)?
    ): Job {
        // success is invoked only after execute() returns, so a throw from execute() skips it and
        // no partial data ever reaches the caller.
        return launchSafely(
            block = {
                val result = HttpClientHolder.getServiceConfigOrDefault().getAdvisorCeremonyList()
                val data = result.execute()
                success?.invoke(data)
            },
            onError = {
                Logger.debug("getAppHomePageData failed==>${it.message}")
                error?.invoke(it)
            },
            scope = scope
        )
    }

    /**
     * advisorType reaches the client under the parameter name type; the other filters keep their
     * names, and tagId, sort and openServiceType may be null.
     */
    fun getAdvisorList(
        tagId: Long?,
        sort: Int?,
        offset: Int,
        limit: Int,
        advisorType: Int?,
        openServiceType: Int?,
        scope: CoroutineScope,
        success: ((List<Advisor>) -> Unit)?,
        error: ((ApiException) -> Unit)?
    ): Job {
        // Named arguments keep this mapping tied to parameter names rather than positions, so
        // reordering the client's parameters cannot silently swap offset and limit.
        return launchSafely(
            block = {
                val result = HttpClientHolder.getServiceConfigOrDefault().getAdvisorList(
                    tagId = tagId,
                    sort = sort,
                    offset = offset,
                    limit = limit,
                    type = advisorType,
                    openServiceType = openServiceType
                )
                val data = result.execute()
                success?.invoke(data)
            },
            onError = {
                Logger.debug("getAppHomePageData failed==>${it.message}")
                error?.invoke(it)
            },
            scope = scope
        )
    }

    /**
     * offset is a Long here while limit is an Int, unlike the Int paging parameters of
     * getAdvisorList and getCeremonyBeanList.
     */
    fun getAdvisorEvaluationList(
        uid: Long?,
        ceremonyId: Long?,
        offset: Long,
        limit: Int,
        scope: CoroutineScope,
        success: ((List<AdvisorEvalution>) -> Unit)?,
        error: ((ApiException) -> Unit)?
    ): Job {
        // This call is positional, with a fixed null in the second slot, so uid and ceremonyId
        // must stay in this order; both are Long?, and swapping them would still compile.
        return launchSafely(
            block = {
                val result = HttpClientHolder.getServiceConfigOrDefault().getEvaluationList(
                    uid,
                    null, ceremonyId, offset, limit
                )
                val data = result.execute()
                success?.invoke(data)
            },
            onError = {
                Logger.debug("getAdvisorEvaluationList failed==>${it.message}")
                error?.invoke(it)
            },
            scope = scope
        )
    }

    /**
     * This method calls the client's getCeremonyList and yields CeremonyBean items, whereas this
     * object's own getCeremonyList calls getAdvisorCeremonyList; the names cross over, so check
     * which endpoint a caller needs.
     */
    fun getCeremonyBeanList(
        tagId: Long?,
        sort: Int?,
        type: Int?,
        offset: Int,
        limit: Int,
        scope: CoroutineScope,
        success: ((List<CeremonyBean>) -> Unit)?,
        error: ((ApiException) -> Unit)?
    ): Job {
        return launchSafely(
            block = {
                val result = HttpClientHolder.getServiceConfigOrDefault().getCeremonyList(
                    tagId = tagId,
                    sort = sort,
                    type = type,
                    offset = offset,
                    limit = limit
                )
                val data = result.execute()
                success?.invoke(data)
            },
            onError = {
                Logger.debug("getAppHomePageData failed==>${it.message}")
                error?.invoke(it)
            },
            scope = scope
        )
    }

    /**
     * Fetches a single CeremonyPageData through getCeremonyDetail; ceremonyId is forwarded even
     * when null.
     */
    fun getCeremonyPageData(
        ceremonyId: Long?,
        scope: CoroutineScope,
        success: ((CeremonyPageData) -> Unit)?,
        error: ((ApiException) -> Unit)?
    ): Job {
        return launchSafely(
            block = {
                val result = HttpClientHolder.getServiceConfigOrDefault().getCeremonyDetail(ceremonyId)
                val data = result.execute()
                success?.invoke(data)
            },
            onError = {
                Logger.debug("getCeremonyPageData failed==>${it.message}")
                error?.invoke(it)
            },
            scope = scope
        )
    }

    /**
     * orderId is non-null here, unlike the nullable ids elsewhere, and the result is the
     * RequestDetailBean returned by getCeremonyOrderDetail.
     */
    fun getCeremonyOrderRequestDetail(
        orderId: Long,
        scope: CoroutineScope,
        success: ((RequestDetailBean) -> Unit)?,
        error: ((ApiException) -> Unit)?
    ): Job {
        return launchSafely(
            block = {
                val result = HttpClientHolder.getServiceConfigOrDefault().getCeremonyOrderDetail(orderId)
                val data = result.execute()
                success?.invoke(data)
            },
            onError = {
                Logger.debug("getCeremonyOrderRequestDetail failed==>${it.message}")
                error?.invoke(it)
            },
            scope = scope
        )
    }

    /**
     * 获取仪式最新价格
     *
     * @param ceremonyId 仪式id
     */
    fun getServiceOrderLatestPrice(
        ceremonyId: Long?,
        scope: CoroutineScope? = null,
        success: ((Double) -> Unit)? = null,
        error: ((ApiException) -> Unit)? = null
    ): Job {
        // The Double from execute() goes straight to success without an intermediate variable;
        // scope and both callbacks default to null.
        return launchSafely(
            block = {
                val result = HttpClientHolder.getServiceConfigOrDefault().getCeremonyLatestPrice(ceremonyId = ceremonyId)
                success?.invoke(result.execute())
            },
            onError = {
                Logger.debug("getServiceOrderLatestPrice failed==>${it.message}")
                error?.invoke(it)
            },
            scope = scope
        )
    }

    /**
     * Submits body through createCeremonyOrder, and success receives the Long that execute()
     * yields; every parameter except body has a default.
     */
    fun postCeremonyOrder(
        body: CeremonyOrderPostBody,
        scope: CoroutineScope? = null,
        success: ((Long) -> Unit)? = null,
        error: ((ApiException) -> Unit)? = null
    ): Job {
        // If execute() throws, success is skipped, so a caller should not treat the absence of an
        // error as proof that the order was created.
        return launchSafely(
            block = {
                val result = HttpClientHolder.getServiceConfigOrDefault().createCeremonyOrder(body)
                val data = result.execute()
                success?.invoke(data)
            },
            onError = {
                Logger.debug("postCeremonyOrder failed==>${it.message}")
                error?.invoke(it)
            },
            scope = scope
        )
    }

    /**
     * update selects the endpoint: false sends body to addCeremony, true sends the same body to
     * updateCeremony.
     */
    fun createCeremony(
        update: Boolean,
        body: CeremonyCreatePostBody,
        scope: CoroutineScope? = null,
        success: (() -> Unit)? = null,
        error: ((ApiException) -> Unit)? = null
    ): Job {
        // execute() is still called for its unwrapping and failure path, but its return value is
        // discarded, which is why success takes no argument.
        return launchSafely(
            block = {
                val result =
                    if (update.not()) HttpClientHolder.getServiceConfigOrDefault().addCeremony(body) else HttpClientHolder.getServiceConfigOrDefault().updateCeremony(
                        body
                    )
                result.execute()
                success?.invoke()
            },
            onError = {
                Logger.debug("postCeremonyOrder failed==>${it.message}")
                error?.invoke(it)
            },
            scope = scope
        )

    }
}
