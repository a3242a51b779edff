package com.client.tarot.android.module.advisor.repository

import com.client.common.databean.AdvisorPunishPostBody
import com.client.common.databean.AdvisorRecommendServiceRequest
import com.client.common.databean.AdvisorUpdateOrderSettingRequest
import com.client.common.http.HttpClientHolder
import com.client.common.http.databean.execute
import com.client.common.utils.UserInfoHelper
import com.client.common.utils.report.ReportAnalytics
import com.client.tarot.android.CustomApp
import com.client.tarot.android.databean.event.RefreshFeedListFollowState
import com.client.tarot.android.utils.LoginNavigator
import org.greenrobot.eventbus.EventBus
import network.ApiException
import app.util2.Logger


    suspend fun channelDeleteSuspend(channelId: Long?, success: (() -> Unit)?) {
        val response = HttpClientHolder.getServiceConfigOrDefault().getLivingSecondCoupon(channelId)
        // success runs only after execute() returns. Passing null for success skips the callback.
        response.execute()
        success?.invoke()
    }

    suspend fun userStateSuspend(userId: Long?, success: (() -> Unit)?) {
        // When logged out, this opens the login screen and returns without unblocking or calling
        // success.
        if (!UserInfoHelper.isLoggedIn()) {
            LoginNavigator.navigateToLogin(CustomApp.instance.currentActivity, false)
            return
        }
        val response = HttpClientHolder.getServiceConfigOrDefault().unblackUser(userId)
        response.execute()
        success?.invoke()
    }

    suspend fun advisorPunishSuspend(scene: Int?, success: (() -> Unit)?) {
        // A null scene is still sent, set on a fresh body.
        val body = AdvisorPunishPostBody().also { it.scene = scene }
        val response = HttpClientHolder.getServiceConfigOrDefault().punishAdvisor(body)
        response.execute()
        success?.invoke()
    }

    suspend fun updateOrderSettingSuspend(
        body: AdvisorUpdateOrderSettingRequest,
        success: (() -> Unit)?
    ) {
        val response = HttpClientHolder.getServiceConfigOrDefault().updateAdvisorService(body)
        response.execute()
        success?.invoke()
    }

    suspend fun recommendServiceSuspend(
        body: AdvisorRecommendServiceRequest,
        success: (() -> Unit)?
    ) {
        val response = HttpClientHolder.getServiceConfigOrDefault().recommendService(body)
        response.execute()
        success?.invoke()
    }

    suspend fun unfollowUserSuspend(userId: Long?, success: (() -> Unit)?) {
        // When logged out, this opens the login screen and returns. No request is sent and success
        // is never called.
        if (!UserInfoHelper.isLoggedIn()) {
            LoginNavigator.navigateToLogin(CustomApp.instance.currentActivity, false)
            return
        }
        val response = HttpClientHolder.getServiceConfigOrDefault().unfollowUser(userId)
        response.execute()
        // The follow-state event is posted before the success callback, so listeners see the
        // unfollow first. It is sent only once execute() has returned.
        EventBus.getDefault().post(RefreshFeedListFollowState(false, userId))
        success?.invoke()
    }

    /* --- lambda handlers ---*/
    internal class AdvisorPunishErrorHandler(private val error: ((ApiException) -> Unit)?) :
        (ApiException) -> Unit {
        /**
         * With a null error callback, the failure is only logged.
         */
        override fun invoke(it: ApiException) {
            Logger.debug("postAdvisorPunish failed==>${it.message}")
            error?.invoke(it)
        }
    }

    internal class UpdateOrderSettingErrorHandler(private val error: ((ApiException) -> Unit)?) :
        (ApiException) -> Unit {
        override fun invoke(it: ApiException) {
            Logger.debug("updateAdvisorOrderSetting failed==>${it.message}")
            error?.invoke(it)
        }
    }

    internal class RecommendServiceErrorHandler(
        private val error: ((ApiException) -> Unit)?,
        private val body: AdvisorRecommendServiceRequest?
    ) : (ApiException) -> Unit {
        override fun invoke(it: ApiException) {
            Logger.debug("recommendService failed==>${it.message}")
            error?.invoke(it)
            // Error code 19013 also records an "im_send_fail" event; the caller's error callback
            // has already run by then. A null body sends a null ReceiverId.
            if (it.errCode == 19013) {
                ReportAnalytics.trackEvent(
                    "im_send_fail", listOf(
                        "ReceiverId" to this.body?.userId, "reason" to "trash"
                    )
                )
            }
        }
    }

    internal class SecondCouponErrorHandler(private val error: ((ApiException) -> Unit)?) :
        (ApiException) -> Unit {
        override fun invoke(it: ApiException) {
            Logger.debug("supplySecondCoupon failed==>${it.message}")
            error?.invoke(it)
        }
    }
