package com.client.tarot.android.module.order.repository

import app.util2.Logger
import com.client.common.databean.OrderBean
import com.client.common.databean.OrderChatItemBean
import com.client.common.databean.OrderDetailBean
import com.client.common.databean.OrderRateDetailBean
import com.client.common.databean.OrderRateRequest
import com.client.common.databean.OrderReplyRequest
import com.client.common.databean.OrderStatisticsDataBean
import com.client.common.databean.ReadingOrderPostBody
import com.client.common.databean.RequestDetailBean
import com.client.common.http.HttpClientHolder
import com.client.common.http.databean.execute
import com.client.common.utils.UserInfoHelper
import com.jalbeza.baselibrary.utils.ext.launchSafely
import com.jalbeza.httplib.databean.HttpCommonModel
import kotlinx.coroutines.CoroutineScope
import network.ApiException

object OrderRepository {
    /**
     * 获取订单列表
     */
    fun getOrderList(
        offset: Int,
        limit: Int,
        status: Int?,
        scope: CoroutineScope,
        success: ((List<OrderBean>) -> Unit)?,
        error: ((ApiException) -> Unit)?,
    ) = launchSafely({
        val response: HttpCommonModel<List<OrderBean>>
        // Advisors get their own list endpoint, which also takes the status filter. Other users
        // get the plain list, so status is ignored for them.
        if (UserInfoHelper.isAdvisor()) {
            response = HttpClientHolder.getServiceConfigOrDefault().getAdvisorOrderList(offset, limit, status)
        } else {
            response = HttpClientHolder.getServiceConfigOrDefault().getOrderList(offset, limit)
        }
        // Each step runs in order, so success is called only if execute() returns without
        // throwing. A failure goes to the error block instead.
        val data = response.execute()
        // Both callbacks are optional. A null callback drops the result or error silently, except
        // for the debug log.
        success?.invoke(data)
    }, {
        Logger.debug("getOrderList failed==>${it.message}")
        error?.invoke(it)
    }, scope = scope)

    /**
     * 获取订单详情
     */
    fun getOrderDetail(
        orderId: Long,
        scope: CoroutineScope? = null,
        success: ((OrderDetailBean) -> Unit)? = null,
        error: ((ApiException) -> Unit)? = null,
    ) = launchSafely({
        val api = HttpClientHolder.getServiceConfigOrDefault().getOrderDetail(orderId)
        val data = api.execute()
        success?.invoke(data)
    }, {
        Logger.debug("getOrderList failed==>${it.message}")
        error?.invoke(it)
    }, scope = scope)

    /**
     * 获取订单统计数据
     */
    fun getOrderStatistics(
        scope: CoroutineScope,
        success: ((List<OrderStatisticsDataBean>) -> Unit)?,
        error: ((ApiException) -> Unit)?,
    ) = launchSafely({
        // Statistics are read from the red-dot endpoint and handed over as a list of entries.
        val api = HttpClientHolder.getServiceConfigOrDefault().getOrderRedDot()
        val data = api.execute()
        success?.invoke(data)
    }, {
        Logger.debug("getOrderStatistics failed==>${it.message}")
        error?.invoke(it)
    }, scope = scope)

    /**
     * 获取订单请求详情
     */
    fun getRequestDetail(
        orderId: Long,
        scope: CoroutineScope? = null,
        success: ((RequestDetailBean) -> Unit)? = null,
        error: ((ApiException) -> Unit)? = null,
    ) = launchSafely({
        val api = HttpClientHolder.getServiceConfigOrDefault().getReadingDetail(orderId)
        val data = api.execute()
        success?.invoke(data)
    }, {
        Logger.debug("getReadingOrderRequestDetail failed==>${it.message}")
        error?.invoke(it)
    }, scope = scope)

    /**
     * 获取进行中订单的聊天列表
     */
    fun getLivingOrderChatList(
        orderId: Long,
        offset: Long,
        limit: Int,
        scope: CoroutineScope,
        success: ((List<OrderChatItemBean>) -> Unit)?,
        error: ((ApiException) -> Unit)?
    ) = launchSafely({
        // Paging here uses a Long offset, unlike the Int offset of getOrderList.
        val data = HttpClientHolder.getServiceConfigOrDefault().getLivingOrderChatList(orderId, offset, limit).execute()
        success?.invoke(data)
    }, {
        Logger.debug("getLivingOrderChatList failed==>${it.message}")
        error?.invoke(it)
    }, scope = scope)

    /**
     * 获取订单评价详情
     */
    fun getOrderRateDetail(
        orderId: Long,
        scope: CoroutineScope? = null,
        success: ((OrderRateDetailBean) -> Unit)? = null,
        error: ((ApiException) -> Unit)? = null
    ) = launchSafely({
        val api = HttpClientHolder.getServiceConfigOrDefault().getOrderEvaluation(orderId)
        val data = api.execute()
        success?.invoke(data)
    }, {
        Logger.debug("getOrderRateDetail failed==>${it.message}")
        error?.invoke(it)
    }, scope = scope)

    /**
     * 获取订单最新价格
     */
    fun getOrderReadingLatestPrice(
        userId: Long?,
        type: Int?,
        scope: CoroutineScope? = null,
        success: ((Double) -> Unit)? = null,
        error: ((ApiException) -> Unit)? = null,
    ) = launchSafely({
        val api = HttpClientHolder.getServiceConfigOrDefault().getReadingLatestPrice(userId, type)
        // The price is passed to success as the bare Double returned by execute(), with no local
        // rounding or checks.
        success?.invoke(api.execute())
    }, {
        Logger.debug("getOrderReadingLatestPrice failed==>${it.message}")
        error?.invoke(it)
    }, scope = scope)

    /**
     * 发布订单
     */
    fun postReadingOrder(
        body: ReadingOrderPostBody,
        scope: CoroutineScope? = null,
        success: ((orderId: Long) -> Unit)? = null,
        error: ((ApiException) -> Unit)? = null
    ) = launchSafely({
        val api = HttpClientHolder.getServiceConfigOrDefault().createReadingOrder(body)
        val data = api.execute()
        // The value returned for a created order is its id, which becomes the orderId given to
        // success.
        success?.invoke(data)
    }, {
        Logger.debug("postReadingOrder failed==>${it.message}")
        error?.invoke(it)
    }, scope = scope)

    /**
     * 接受订单
     */
    fun acceptOrder(
        orderId: Long,
        scope: CoroutineScope? = null,
        success: (() -> Unit)? = null,
        error: ((ApiException) -> Unit)? = null
    ) = launchSafely({
        val api = HttpClientHolder.getServiceConfigOrDefault().acceptOrder(orderId)
        api.execute()
        success?.invoke()
    }, {
        Logger.debug("advisorOrderDecline failed==>${it.message}")
        error?.invoke(it)
    }, scope = scope)

    /**
     * 拒绝订单
     */
    fun declineOrderById(
        orderId: Long,
        scope: CoroutineScope? = null,
        success: (() -> Unit)? = null,
        error: ((ApiException) -> Unit)? = null
    ) = launchSafely({
        // This sends the request to the decline endpoint and reports no result beyond completion.
        val api = HttpClientHolder.getServiceConfigOrDefault().declineOrder(orderId)
        api.execute()
        success?.invoke()
    }, {
        Logger.debug("advisorOrderDecline failed==>${it.message}")
        error?.invoke(it)
    }, scope = scope)

    /**
     * 回复
     */
    fun replyOrder(
        orderId: Long,
        reply: String?,
        replyType: Int?,
        annex: String?,
        scope: CoroutineScope? = null,
        success: (() -> Unit)? = null,
        error: ((ApiException) -> Unit)? = null
    ) = launchSafely({
        // The reply, its optional type and the annex are sent together in one request body. A null
        // replyType is passed through as is.
        val api = HttpClientHolder.getServiceConfigOrDefault().replyOrder(orderId, OrderReplyRequest(reply, replyType, annex))
        api.execute()
        success?.invoke()
    }, {
        Logger.debug("advisorOrderReply failed==>${it.message}")
        error?.invoke(it)
    }, scope = scope)

    /**
     * 发布评价
     */
    fun postOrderRate(
        orderId: Long,
        content: String?,
        reason: String,
        anonymous: Boolean?,
        score: Int?,
        scope: CoroutineScope? = null,
        success: (() -> Unit)? = null,
        error: ((ApiException) -> Unit)? = null
    ) = launchSafely({
        // OrderRateRequest takes score before anonymous, which is the reverse of this function's
        // parameter order. Keep the argument order in step with the constructor.
        val api = HttpClientHolder.getServiceConfigOrDefault().submitOrderEvaluation(
            orderId,
            OrderRateRequest(content, reason, score, anonymous)
        )
        api.execute()
        success?.invoke()
    }, {
        Logger.debug("postOrderRate failed==>${it.message}")
        error?.invoke(it)
    }, scope = scope)

    /**
     * 取消订单
     */
    fun cancelReadingOrder(
        orderId: Long?,
        scope: CoroutineScope? = null,
        success: (() -> Unit)? = null,
        error: ((ApiException) -> Unit)? = null
    ) = launchSafely({
        // orderId may be null and is forwarded unchanged. Any check for a missing id is left to
        // the service call.
        val api = HttpClientHolder.getServiceConfigOrDefault().cancelOrder(orderId)
        api.execute()
        success?.invoke()
    }, {
        Logger.debug("cancelReadingOrder failed==>${it.message}")
        error?.invoke(it)
    }, scope = scope)

}
