package com.client.tarot.android.module.tarot.repository

import com.client.common.databean.LivingCheck5MinutesPackage
import com.client.common.databean.LivingCheckDiscountCoupon
import com.client.common.databean.LivingContinueOrderBean
import com.client.common.databean.One2OneChannelInfo
import com.client.common.databean.OrderChatItemBean
import com.client.common.databean.SustainableTimeDataBean
import com.client.common.http.HttpClientHolder
import com.client.common.http.databean.execute
import com.client.common.utils.UserInfoHelper
import com.client.common.utils.report.ReportAnalytics
import com.client.tarot.android.module.tarot.VideoHelper
import com.jalbeza.baselibrary.utils.ext.launchSafely
import network.ApiException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/**
 * 直播相关接口数据
 */
object LivingRepository {

    /**
     * 接听直播通话，失败时上报异常
     */
    fun answerChannelCall(channelId: String?, scope: CoroutineScope?, success: ((One2OneChannelInfo) -> Unit)?, error: ((ApiException) -> Unit)?, continueOrder: Boolean?): Job {
        // Returns the Job so the caller can cancel the request. Both callbacks are optional, and a
        // null callback simply drops that outcome.
        return launchSafely({
            // Only an explicit true uses the continue-order endpoint. Null and false both answer
            // through the normal channel endpoint.
            val channelInfo = if (continueOrder == true) {
                HttpClientHolder.getServiceConfigOrDefault().getContinueAnswerChannel(channelId).execute<One2OneChannelInfo>()
            } else {
                HttpClientHolder.getServiceConfigOrDefault().getLivingAnswerChannel(channelId).execute<One2OneChannelInfo>()
            }
            success?.invoke(channelInfo)
        }, {
            // The caller's error callback runs before the report. The error code is appended to
            // the case name, so each code is reported under its own case.
            error?.invoke(it)
            ReportAnalytics.report(
                "UnusualReport",
                listOf("case" to "unusuallivinganswer${it.errCode}", "message" to it.message)
            )
        }, scope = scope)
    }

    /**
     * Asks the server to check for a pending live order, but only when logged in and not already
     * in a call. Failures are ignored and nothing is returned, so the caller cannot tell whether
     * it ran.
     */
    fun reportUnusualStatus() {
        if (UserInfoHelper.isLoggedIn() && !VideoHelper.isInCall()) {
            launchSafely({
                HttpClientHolder.getServiceConfigOrDefault().getLivingChatInvite().execute()
            }, {})
        }
    }

    /**
     * Success carries no value; it only signals that the check finished without an ApiException.
     */
    fun checkLivingCall(targetUserId: String, chatType: Int, scope: CoroutineScope? = null, success: (() -> Unit)? = null, error: ((ApiException) -> Unit)? = null): Job {
        return launchSafely({
            HttpClientHolder.getServiceConfigOrDefault().checkLivingCall(targetUserId, chatType).execute()
            success?.invoke()
        }, {
            error?.invoke(it)
        }, scope = scope)
    }

    /**
     * The block runs on success and also on failure, after the error callback. That makes it the
     * place for cleanup that must happen either way.
     */
    fun hangUpChannel(channelId: String?, myselfHangUp: Boolean, timeOut: Boolean, scope: CoroutineScope? = null, block: (() -> Unit)? = null, error: ((ApiException) -> Unit)? = null, continueOrder: Boolean? = null): Job {
        return launchSafely({
            // As with answering, only an explicit true routes to the continue-order endpoint.
            if (continueOrder == true) {
                HttpClientHolder.getServiceConfigOrDefault().endContinueLiving(channelId).execute()
            } else {
                HttpClientHolder.getServiceConfigOrDefault().endLiving(channelId, myselfHangUp, timeOut).execute()
            }
            block?.invoke()
        }, {
            error?.invoke(it)
            block?.invoke()
        }, scope = scope)
    }

    /**
     * Page reports are skipped while a call is in progress. Any failure is ignored.
     */
    fun reportLivingPage(className: String) {
        if (VideoHelper.isInCall()) {
            return
        }
        launchSafely({
            HttpClientHolder.getServiceConfigOrDefault().reportLivingPage(className).execute()
        }, {})
    }

    /**
     * Looks up the channel by target user and chat type. The overload below looks it up by channel
     * id instead.
     */
    fun fetchOne2OneChannelInfo(targetUserId: String, chatType: Int, scope: CoroutineScope? = null, success: ((One2OneChannelInfo) -> Unit)? = null, error: ((ApiException) -> Unit)? = null): Job {
        return launchSafely({
            val oneChannel = HttpClientHolder.getServiceConfigOrDefault().getLivingCallChannel(targetUserId, chatType).execute<One2OneChannelInfo>()
            success?.invoke(oneChannel)
        }, {
            error?.invoke(it)
        }, scope = scope)
    }

    fun fetchOne2OneChannelInfo(channelId: String, scope: CoroutineScope? = null, success: ((One2OneChannelInfo) -> Unit)? = null, error: ((ApiException) -> Unit)? = null): Job {
        return launchSafely({
            val oneChannel = HttpClientHolder.getServiceConfigOrDefault().getLivingAnswerChannel(channelId).execute<One2OneChannelInfo>()
            success?.invoke(oneChannel)
        }, {
            error?.invoke(it)
        }, scope = scope)
    }

    /**
     * Offset and limit go to the request unchanged, including null.
     */
    fun fetchOne2OneOrderList(channelId: String?, offset: Long?, limit: Int?, scope: CoroutineScope? = null, success: ((List<OrderChatItemBean>) -> Unit)? = null, error: ((ApiException) -> Unit)? = null): Job {
        return launchSafely({
            val oneChannel = HttpClientHolder.getServiceConfigOrDefault().getLivingChatHistory(channelId, offset, limit).execute<List<OrderChatItemBean>>()
            success?.invoke(oneChannel)
        }, {
            error?.invoke(it)
        }, scope = scope)
    }

    /**
     * The remaining time reaches the callback as the raw Int from the response.
     */
    fun fetchOne2OneChannelTimeLeft(channelId: String?, scope: CoroutineScope? = null, success: ((Int) -> Unit)? = null, error: ((ApiException) -> Unit)? = null): Job {
        return launchSafely({
            val oneChannel = HttpClientHolder.getServiceConfigOrDefault().getOne2OneChannelTimeLeft(channelId).execute<Int>()
            success?.invoke(oneChannel)
        }, {
            error?.invoke(it)
        }, scope = scope)
    }

    fun fetchCheckFiveMinutesPackage(chatType: Int?, userId: Long?, scope: CoroutineScope? = null, success: ((LivingCheck5MinutesPackage) -> Unit)? = null, error: ((ApiException) -> Unit)? = null): Job {
        return launchSafely({
            val oneChannel = HttpClientHolder.getServiceConfigOrDefault().getLivingCheck5Minutes(chatType, userId).execute<LivingCheck5MinutesPackage>()
            success?.invoke(oneChannel)
        }, {
            error?.invoke(it)
        }, scope = scope)
    }

    fun checkDiscountCoupon(chatType: Int?, userId: Long?, scope: CoroutineScope? = null, success: ((LivingCheckDiscountCoupon) -> Unit)? = null, error: ((ApiException) -> Unit)? = null): Job {
        return launchSafely({
            val oneChannel = HttpClientHolder.getServiceConfigOrDefault().getLivingDiscountCoupon(chatType, userId).execute<LivingCheckDiscountCoupon>()
            success?.invoke(oneChannel)
        }, {
            error?.invoke(it)
        }, scope = scope)
    }

    fun getSustainableTimeInfo(
            userId: Long?,
            discount: Int?,
            type: Int?,
            free: Boolean?,
            quota: Int?,
            scope: CoroutineScope? = null,
            success: ((SustainableTimeDataBean) -> Unit)? = null,
            error: ((ApiException) -> Unit)? = null
    ): Job {
        return launchSafely({
            val oneChannel = HttpClientHolder.getServiceConfigOrDefault().getLivingOrderSustainableTime(userId, discount, type, free, quota).execute<SustainableTimeDataBean>()
            success?.invoke(oneChannel)
        }, {
            error?.invoke(it)
        }, scope = scope)
    }

    fun getSTLiveFreeOrderInfo(scope: CoroutineScope?, success: ((LivingContinueOrderBean) -> Unit)?, error: ((ApiException) -> Unit)?): Job {
        return launchSafely({
            val oneChannel = HttpClientHolder.getServiceConfigOrDefault().getContinueLivingOrder().execute<LivingContinueOrderBean>()
            success?.invoke(oneChannel)
        }, {
            error?.invoke(it)
        }, scope = scope)
    }

    fun getRTSustainableTime(
            userId: Long?,
            discount: Int?,
            orderId: Long?,
            type: Int?,
            remainingDiamonds: Double?,
            scope: CoroutineScope? = null,
            success: ((SustainableTimeDataBean) -> Unit)? = null,
            error: ((ApiException) -> Unit)? = null
    ): Job {
        return launchSafely({
            val oneChannel = HttpClientHolder.getServiceConfigOrDefault().getLivingRechargeSustainableTime(userId, discount, orderId, type, remainingDiamonds).execute<SustainableTimeDataBean>()
            success?.invoke(oneChannel)
        }, {
            error?.invoke(it)
        }, scope = scope)
    }

    /**
     * 发送继续问答请求
     */
    fun continueChannelCall(channelId: String?, scope: CoroutineScope? = null, success: (() -> Unit)? = null, error: ((ApiException) -> Unit)? = null, continueOrder: Boolean? = null): Job {
        return launchSafely({
            // Unlike answering and hanging up, continueOrder is passed to the request as it is, so
            // null is sent rather than treated as false.
            HttpClientHolder.getServiceConfigOrDefault().continueChannelCall(channelId, continueOrder).execute()
            success?.invoke()
        }, {
            error?.invoke(it)
        }, scope = scope)
    }

    /**
     * 发送继续问答请求
     */
    fun continueChannelAnswer(channelId: String?, scope: CoroutineScope? = null, success: (() -> Unit)? = null, error: ((ApiException) -> Unit)? = null, continueOrder: Boolean? = null): Job {
        return launchSafely({
            HttpClientHolder.getServiceConfigOrDefault().continueChannelAnswer(channelId, continueOrder).execute()
            success?.invoke()
        }, {
            error?.invoke(it)
        }, scope = scope)
    }

    fun refuseFollowUp(channelId: String?, scope: CoroutineScope?, success: (() -> Unit)?, error: ((ApiException) -> Unit)?): Job {
        return launchSafely({
            HttpClientHolder.getServiceConfigOrDefault().refuseLiving(channelId).execute()
            success?.invoke()
        }, {
            error?.invoke(it)
        }, scope = scope)
    }

}
