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

object LivingRepository {

    /**
     * MainScope uses a SupervisorJob on the main dispatcher, so callbacks run on the main thread
     * and one failed request does not cancel the others.
     */
    private val scope = MainScope()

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

    fun getChatInvitingMsg(success: ((PendingLiveChatOrder?) -> Unit)) {
        launchRequest(block = {
            val data = HttpClientHolder.getServiceConfigOrDefault().getLivingChatInvite().execute()
            success(data)
        }, error = {
            Logger.e("getChatInvitingMsg error==>" + it.message)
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
        // Having no pending order also throws, and the empty error handler ignores it.
        launchRequest(block = {
            val order = HttpClientHolder.getServiceConfigOrDefault().getLivingChatInvite().execute()
                ?: throw ApiException(-1, "data is null")
            XlogHttpLogger.logInfo("checkPendingLiveOrder", "有呼叫中的在线订单")
            if (VideoHelper.isInCall()) {
                // A busy user cannot take the call, so it is hung up instead of ringing.
                endLiving(order.channelId?.toString(), true, false)
            } else {
                SoundPlayer.stopAndRelease()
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
                Logger.d(className + ", " + LaunchActivity::class.java.simpleName)
                if (className == LaunchActivity::class.java.simpleName) {
                    Logger.d("checkCalls LaunchActivity")
                    // 等待 MainActivity 就绪后再处理呼叫中的订单
                    object : CountDownTimer(10000L, 100L) {
                        override fun onTick(millisUntilFinished: Long) {
                            if (MainActivity.isLaunched()) {
                                PendingCallHandler.getInstance().showPendingCall(order)
                                cancel()
                            }
                        }

                        override fun onFinish() {}
                    }.start()
                } else {
                    Logger.d("checkCalls topActivity")
                    // With no top activity, the call page is not opened and nothing retries.
                    val activity: Activity? = CustomApp.instance.currentActivity
                    if (activity != null) {
                        ActivityLauncher.launchAudioAndVideoActivity(activity, info)
                    }
                }
            }
        }, error = {})
    }

    fun endLiving(
        channelId: String?,
        myselfHangUp: Boolean,
        timeOut: Boolean,
        continueOrder: Boolean? = null,
        block: (() -> Unit)? = null,
        error: ((ApiException) -> Unit)? = null,
        coroutineScope: CoroutineScope = scope,
    ) {
        // block runs after both success and failure, so callers can always clean up; error runs
        // only on failure, after block.
        launchRequest(coroutineScope, block = {
            if (continueOrder == true) {
                HttpClientHolder.getServiceConfigOrDefault().endContinueLiving(channelId).execute()
            } else {
                HttpClientHolder.getServiceConfigOrDefault()
                    .endLiving(channelId, myselfHangUp, timeOut).execute()
            }
            Logger.i("挂断成功")
            block?.invoke()
        }, error = {
            Logger.i("挂断失败")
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


}
