/*
 * Wraps the HTTP endpoints for live one-to-one calls behind callback-style functions. Each
 * function gets the service from HttpClientHolder, runs one request with execute() inside a
 * coroutine, and passes the result to a success lambda or the failure to an error lambda. There
 * are two launch paths: launchRequest runs on the object's shared MainScope, while the later
 * functions go through launchSafely, take an optional caller scope and return the Job. The startup
 * checks use VideoHelper.isInCall() to decide between hanging up through endLiving and showing or
 * opening the incoming call. Hang-up and answer functions use the "continue" endpoint only when
 * continueOrder is exactly true.
 */
package com.client.tarot.android.module.tarot.repository

import com.client.tarot.android.module.tarot.VideoHelper
import android.app.Activity
import android.os.CountDownTimer
import calls.PendingCallHandler
import com.client.common.databean.One2OneChannelInfo
import com.client.common.databean.PendingLiveChatOrder
import com.client.common.http.HttpClientHolder
import com.client.common.http.databean.execute
import com.client.common.utils.SoundPlayer
import com.client.common.utils.UserInfoHelper
import com.client.common.utils.report.ReportAnalytics
import com.client.tarot.android.CustomApp
import com.client.tarot.android.module.launch.LaunchActivity
import com.client.tarot.android.module.main.MainActivity
import com.client.tarot.android.utils.ActivityLauncher
import com.tencent.mars.xlog.Log
import network.ApiException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import app.util2.Logger
import app.logging.XlogHttpLogger
import com.client.common.databean.LivingCheck5MinutesPackage
import com.client.common.databean.LivingCheckDiscountCoupon
import com.client.common.databean.LivingContinueOrderBean
import com.client.common.databean.OrderChatItemBean
import com.client.common.databean.SustainableTimeDataBean
import com.jalbeza.baselibrary.utils.ext.launchSafely
import kotlinx.coroutines.Job

/**
 * Keeps no state besides the shared scope, so any function can be called from any screen. Results
 * arrive on whatever dispatcher the chosen scope uses, which is the main thread for the default
 * MainScope.
 */
object LivingRepository {

    /**
     * This scope is never cancelled in this object, so requests launched on it outlive the screen
     * that started them. Their callbacks may therefore run after that screen is gone.
     */
    private val scope = MainScope()

    /**
     * Defaults to the shared scope. endLiving passes a caller's scope through, so a hang-up can be
     * tied to the caller's lifecycle instead.
     */
    private fun launchRequest(
        coroutineScope: CoroutineScope = scope,
        block: suspend CoroutineScope.() -> Unit,
        error: (ApiException) -> Unit,
    ) {
        // Only ApiException reaches error; any other exception is not caught here.
        coroutineScope.launch {
            try {
                block()
            } catch (e: ApiException) {
                error(e)
            }
        }
    }

    /**
     * success receives the invite, which may be null. On ApiException the sound player is stopped
     * and released, so a failed fetch does not leave ringing playing.
     */
    fun getChatInvitingMsg(success: ((PendingLiveChatOrder?) -> Unit)) {
        launchRequest(block = {
            val data = HttpClientHolder.getServiceConfigOrDefault().getLivingChatInvite().execute()
            success(data)
        }, error = {
            Logger.errorWithTag("LivingRepository", "getChatInvitingMsg error==>" + it.message, it)
            SoundPlayer.stopAndRelease()
        })
    }

    /**
     * 启动时检查进行中的实时订单，存在则主动挂断
     */
    fun checkInProgressLiveOrder() {
        // A null channel id is thrown as ApiException, so nothing is hung up and only a log line
        // is written.
        launchRequest(block = {
            val channelId = HttpClientHolder.getServiceConfigOrDefault().getInProgressLivingOrder().execute()
                ?: throw ApiException(-1, "data is null")
            XlogHttpLogger.logInfo(
                "checkInProgressLiveOrder",
                "启动中出现进行中实时订单，证明当前设备异常退出了实时订单，则主动挂断"
            )
            endLiving(channelId, true, false)
        }, error = {
            Log.e("checkInProgressLiveOrder", it.message)
        })
    }

    /**
     * 检查呼叫中的在线订单
     */
    fun checkPendingLiveOrder(className: String) {
        // A null invite becomes an ApiException that the empty error lambda drops, so this
        // function does nothing visible when no call is pending.
        launchRequest(block = {
            val order = HttpClientHolder.getServiceConfigOrDefault().getLivingChatInvite().execute()
                ?: throw ApiException(-1, "data is null")
            XlogHttpLogger.logInfo("checkPendingLiveOrder", "有呼叫中的在线订单")
            if (VideoHelper.isInCall()) {
                // When a call is already active, the new pending order is ended as our own
                // hang-up, not as a timeout, instead of being shown.
                endLiving(order.channelId?.toString(), true, false)
            } else {
                // Stops any ringing before the call screen is prepared.
                SoundPlayer.stopAndRelease()
                // Copies the invite into the data the call screen receives. chatType falls back to
                // 0 when it is absent, and role is always 1.
                val info = One2OneChannelInfo()
                info.channelId = order.channelId?.toString()
                info.targetUserId = order.userId?.toString()
                info.chatType = order.chatType ?: 0
                info.discount = order.discount
                info.quota = order.quota
                info.minutes = order.minutes
                info.discountType = order.discountType
                info.price = order.price
                info.level = order.level
                info.role = 1
                Logger.debug(className + ", " + LaunchActivity::class.java.simpleName)
                // Compares simple class names, so the caller must pass the simple name (for
                // example "LaunchActivity") for the delayed path to be taken.
                if (className == LaunchActivity::class.java.simpleName) {
                    Logger.debug("checkCalls LaunchActivity")
                    // 等待 MainActivity 就绪后再处理呼叫中的订单
                    object : CountDownTimer(10000L, 100L) {
                        // Runs every 100 ms for up to 10 s, which is at most 100 ticks. On the
                        // first tick where MainActivity reports it is launched, the pending call
                        // is shown and the timer is cancelled, so it is shown only once.
                        override fun onTick(millisUntilFinished: Long) {
                            if (MainActivity.isLaunched()) {
                                PendingCallHandler.getInstance().showPendingCall(order)
                                cancel()
                            }
                        }

                        // If MainActivity has not launched within the 10 s, nothing is shown for
                        // this order.
                        override fun onFinish() {}
                    }.start()
                } else {
                    Logger.debug("checkCalls topActivity")
                    val activity: Activity? = CustomApp.instance.currentActivity
                    // With no current activity, the call screen is not opened and the order is
                    // only logged.
                    if (activity != null) {
                        ActivityLauncher.launchAudioAndVideoActivity(activity, info)
                    }
                }
            }
        }, error = {})
    }

    /**
     * When continueOrder is true, this calls endContinueLiving, which does not receive
     * myselfHangUp or timeOut. When it is null or false, it calls endLiving with both flags. block
     * runs on both success and ApiException, so callers can put cleanup there. On failure, block
     * runs before error.
     */
    fun endLiving(
        channelId: String?,
        myselfHangUp: Boolean,
        timeOut: Boolean,
        continueOrder: Boolean? = null,
        block: (() -> Unit)? = null,
        error: ((ApiException) -> Unit)? = null,
        coroutineScope: CoroutineScope = scope,
    ) {
        launchRequest(coroutineScope, block = {
            if (continueOrder == true) {
                HttpClientHolder.getServiceConfigOrDefault().endContinueLiving(channelId).execute()
            } else {
                HttpClientHolder.getServiceConfigOrDefault()
                    .endLiving(channelId, myselfHangUp, timeOut).execute()
            }
            Logger.info("挂断成功")
            block?.invoke()
        }, error = {
            Logger.info("挂断失败")
            block?.invoke()
            error?.invoke(it)
        })
    }

    /**
     * 拨打电话前获取channelID
     */
    fun getOne2OneChannelInfo(
        targetUserId: String,
        chatType: Int,
        success: ((One2OneChannelInfo?) -> Unit)?,
        error: ((ApiException) -> Unit)? = null,
    ) {
        // Requests a channel before dialing. On failure, the caller's error runs first, and then
        // an UnusualReport event is sent whose case has the error code appended; for example, code
        // 1002 gives "unusuallivinganswer1002".
        launchRequest(block = {
            val model = HttpClientHolder.getServiceConfigOrDefault()
                .getLivingCallChannel(targetUserId, chatType)
            val data = model.execute()
            success?.invoke(data)
        }, error = {
            error?.invoke(it)
            ReportAnalytics.report(
                "UnusualReport",
                listOf("case" to "unusuallivinganswer" + it.errCode, "message" to it.message)
            )
        })
    }



    /**
     * 接听直播通话，失败时上报异常
     */
    fun answerChannelCall(channelId: String?, scope: CoroutineScope?, success: ((One2OneChannelInfo) -> Unit)?, error: ((ApiException) -> Unit)?, continueOrder: Boolean?): Job {
        // Returns the Job and passes the nullable scope on to launchSafely. The continue endpoint
        // is used only when continueOrder is true, and success receives a non-null
        // One2OneChannelInfo.
        return launchSafely({
            val channelInfo = if (continueOrder == true) {
                HttpClientHolder.getServiceConfigOrDefault().getContinueAnswerChannel(channelId).execute<One2OneChannelInfo>()
            } else {
                HttpClientHolder.getServiceConfigOrDefault().getLivingAnswerChannel(channelId).execute<One2OneChannelInfo>()
            }
            success?.invoke(channelInfo)
        }, {
            error?.invoke(it)
            // Sent after the caller's error callback, with the same case format as in
            // getOne2OneChannelInfo.
            ReportAnalytics.report(
                "UnusualReport",
                listOf("case" to "unusuallivinganswer${it.errCode}", "message" to it.message)
            )
        }, scope = scope)
    }

    fun reportUnusualStatus() {
        // Skipped when the user is logged out or while a call is active. Otherwise it reissues the
        // invite request and discards both the result and any error.
        if (UserInfoHelper.isLoggedIn() && !VideoHelper.isInCall()) {
            launchSafely({
                HttpClientHolder.getServiceConfigOrDefault().getLivingChatInvite().execute()
            }, {})
        }
    }

    /**
     * success takes no argument, so the caller learns only whether the check request succeeded.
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
     * Works like endLiving but through launchSafely. Here, on failure, error runs before block,
     * which is the reverse of endLiving's order.
     */
    fun hangUpChannel(channelId: String?, myselfHangUp: Boolean, timeOut: Boolean, scope: CoroutineScope? = null, block: (() -> Unit)? = null, error: ((ApiException) -> Unit)? = null, continueOrder: Boolean? = null): Job {
        return launchSafely({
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

    fun reportLivingPage(className: String) {
        // Nothing is reported while a call is active.
        if (VideoHelper.isInCall()) {
            return
        }
        launchSafely({
            HttpClientHolder.getServiceConfigOrDefault().reportLivingPage(className).execute()
        }, {})
    }

    /**
     * This overload asks for a new channel by target user and chat type, while the next overload
     * looks up a channel by its id.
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
            // The caller's success callback is handed to fetchChannelInfo, and only failures come
            // back through error.
            fetchChannelInfo(channelId, success)
        }, {
            error?.invoke(it)
        }, scope = scope)
    }

    fun fetchOne2OneOrderList(channelId: String?, offset: Long?, limit: Int?, scope: CoroutineScope? = null, success: ((List<OrderChatItemBean>) -> Unit)? = null, error: ((ApiException) -> Unit)? = null): Job {
        return launchSafely({
            // offset and limit are passed through unchanged, nulls included, to page through the
            // chat history.
            val oneChannel = HttpClientHolder.getServiceConfigOrDefault().getLivingChatHistory(channelId, offset, limit).execute<List<OrderChatItemBean>>()
            success?.invoke(oneChannel)
        }, {
            error?.invoke(it)
        }, scope = scope)
    }

    fun fetchOne2OneChannelTimeLeft(channelId: String?, scope: CoroutineScope? = null, success: ((Int) -> Unit)? = null, error: ((ApiException) -> Unit)? = null): Job {
        return launchSafely({
            // success receives the remaining time exactly as the Int the server returns.
            val oneChannel = HttpClientHolder.getServiceConfigOrDefault().getOne2OneChannelTimeLeft(channelId).execute<Int>()
            success?.invoke(oneChannel)
        }, {
            error?.invoke(it)
        }, scope = scope)
    }

    fun fetchCheckFiveMinutesPackage(chatType: Int?, userId: Long?, scope: CoroutineScope? = null, success: ((LivingCheck5MinutesPackage) -> Unit)? = null, error: ((ApiException) -> Unit)? = null): Job {
        return launchSafely({
            // chatType and userId may be null and are forwarded as they are.
            val oneChannel = HttpClientHolder.getServiceConfigOrDefault().getLivingCheck5Minutes(chatType, userId).execute<LivingCheck5MinutesPackage>()
            success?.invoke(oneChannel)
        }, {
            error?.invoke(it)
        }, scope = scope)
    }

    fun checkDiscountCoupon(chatType: Int?, userId: Long?, scope: CoroutineScope? = null, success: ((LivingCheckDiscountCoupon) -> Unit)? = null, error: ((ApiException) -> Unit)? = null): Job {
        return launchSafely({
            // Uses the same parameters as fetchCheckFiveMinutesPackage but asks a different
            // endpoint, the discount coupon one.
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
            // All five inputs are forwarded as they are; nulls are not replaced with defaults
            // here.
            val oneChannel = HttpClientHolder.getServiceConfigOrDefault().getLivingOrderSustainableTime(userId, discount, type, free, quota).execute<SustainableTimeDataBean>()
            success?.invoke(oneChannel)
        }, {
            error?.invoke(it)
        }, scope = scope)
    }

    /**
     * None of the parameters has a default, so callers must pass scope and both callbacks
     * explicitly, even if they pass null.
     */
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
            // Unlike getSustainableTimeInfo, this sends an orderId and the remaining diamonds
            // instead of free and quota.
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
            // The first argument here is continueOrder, which is a Boolean and cannot match this
            // function's String channelId parameter. So this resolves to a different overload and
            // does not call itself.
            continueChannelCall(continueOrder, channelId, success)
        }, {
            // Failures are wrapped in CallErrorReport around the caller's error before it is
            // invoked.
            CallErrorReport(error).invoke(it)
        }, scope = scope)
    }

    /**
     * 发送继续问答请求
     */
    fun continueChannelAnswer(channelId: String?, scope: CoroutineScope? = null, success: (() -> Unit)? = null, error: ((ApiException) -> Unit)? = null, continueOrder: Boolean? = null): Job {
        return launchSafely({
            // Like continueChannelCall, this calls a different overload that takes continueOrder
            // first, and its failures are wrapped in AnswerErrorReport.
            continueChannelAnswer(continueOrder, channelId, success)
        }, {
            AnswerErrorReport(error).invoke(it)
        }, scope = scope)
    }

    fun refuseFollowUp(channelId: String?, scope: CoroutineScope?, success: (() -> Unit)?, error: ((ApiException) -> Unit)?): Job {
        return launchSafely({
            // success takes no argument, and failures pass through RefuseErrorReport around the
            // caller's error.
            HttpClientHolder.getServiceConfigOrDefault().refuseLiving(channelId).execute()
            success?.invoke()
        }, {
            RefuseErrorReport(error).invoke(it)
        }, scope = scope)
    }

    /**
     * 查询通话状态；the status may be null, and a null channel id fails as an error.
     */
    fun fetchLiveStatus(channelId: String?, scope: CoroutineScope? = null, success: ((Int?) -> Unit)? = null, error: ((ApiException) -> Unit)? = null): Job {
        return launchSafely({
            // requireNotNull stops a null id before any request is made. success may receive a
            // null status.
            channelStatusRequest(requireNotNull(channelId), success)
        }, {
            error?.invoke(it)
        }, scope = scope)
    }

}
