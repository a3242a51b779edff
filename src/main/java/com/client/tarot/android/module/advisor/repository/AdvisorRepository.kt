/*
 * Wraps the advisor and user endpoints of the backend service in fire-and-forget coroutine calls
 * for UI code. Each public method in AdvisorRepository starts a coroutine with launchSafely in the
 * caller's scope and returns its Job. Inside the coroutine it obtains the service from
 * HttpClientHolder.getServiceConfigOrDefault(), runs one request with execute, and then calls the
 * optional success callback. An ApiException is sent to a small handler object that logs it and
 * forwards it to the optional error callback. Some follow, block and unblock paths first check the
 * login state, and the follow-state paths also broadcast RefreshFeedListFollowState on the default
 * EventBus.
 */
package com.client.tarot.android.module.advisor.repository

import com.client.common.databean.AdvisorEvalution
import com.client.common.databean.AdvisorPunishPostBody
import com.client.common.databean.AdvisorHomePageData
import com.client.common.databean.AdvisorOrderSetting
import com.client.common.databean.AdvisorPatchGetUserDataBean
import com.client.common.databean.AdvisorPatchGetUserPostBody
import com.client.common.databean.AdvisorRecommendServiceRequest
import com.client.common.databean.AdvisorUpdateOrderSettingRequest
import com.client.common.databean.CollectUserBean
import com.client.common.databean.HomePageCoupon
import com.client.common.databean.IMChatHistoryBean
import com.client.common.databean.ReadingData
import com.client.common.databean.UserFollowBean
import com.client.common.http.HttpClientHolder
import com.client.common.http.databean.execute
import com.client.common.utils.UserInfoHelper
import com.client.tarot.android.CustomApp
import com.client.tarot.android.utils.LoginNavigator
import com.jalbeza.baselibrary.utils.ext.launchSafely
import network.ApiException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import app.util2.Logger
import org.greenrobot.eventbus.EventBus
import com.client.tarot.android.databean.event.RefreshFeedListFollowState
import com.client.common.utils.report.ReportAnalytics

/**
 * Holds no state of its own, so calls are independent and may overlap; a caller that must stop a
 * request cancels the returned Job.
 */
object AdvisorRepository {
    /**
     * Loads the reading page data for userId and passes the possibly null ReadingData to success
     * once the request finishes.
     */
    fun fetchReadingData(
        userId: Long?,
        scope: CoroutineScope?,
        success: ((ReadingData?) -> Unit)?,
        error: ((ApiException) -> Unit)?,
    ): Job {
        return launchSafely(
            block = { ReadingDataCoroutine(userId = userId, success = success).run() },
            onError = ReadingDataErrorHandler(error = error),
            scope = scope,
        )
    }

    /**
     * Blocks userId; unlike most methods here, its failure is logged through Logger.errorWithTag
     * rather than Logger.debug before being forwarded to error.
     */
    fun requestUserAction(
        userId: Long?,
        scope: CoroutineScope? = null,
        success: (() -> Unit)? = null,
        error: ((ApiException) -> Unit)? = null,
    ): Job {
        return launchSafely(
            block = {
                // Not logged in: open the login page instead of sending the request
                if (!UserInfoHelper.isLoggedIn()) {
                    // The early return skips both the request and success, so a caller waiting on
                    // success sees nothing while the login page is shown.
                    LoginNavigator.navigateToLogin(CustomApp.instance.currentActivity, false)
                    return@launchSafely
                }
                HttpClientHolder.getServiceConfigOrDefault().blackUser(userId).execute()
                success?.invoke()
            },
            onError = {
                Logger.errorWithTag("Logger", "blackAdvisor failed==>" + it.message, null)
                error?.invoke(it)
            },
            scope = scope,
        )
    }

    /**
     * Follows userId through FollowAdvisorCoroutine, which checks login and broadcasts the new
     * follow state, and pairs it with FollowAdvisorErrorHandler.
     */
    fun requestAdvisorAction(
        userId: Long?,
        scope: CoroutineScope? = null,
        success: (() -> Unit)? = null,
        error: ((ApiException) -> Unit)? = null,
    ): Job {
        return launchSafely(
            block = { FollowAdvisorCoroutine(userId = userId, success = success).run() },
            onError = FollowAdvisorErrorHandler(error = error),
            scope = scope,
        )
    }

    /**
     * Fetches the advisor home page for userId; success receives a possibly null
     * AdvisorHomePageData.
     */
    fun fetchHomePage(
        userId: Long?,
        scope: CoroutineScope? = null,
        success: ((AdvisorHomePageData?) -> Unit)? = null,
        error: ((ApiException) -> Unit)? = null,
    ): Job {
        return launchSafely(
            block = { HomePageDataCoroutine(userId = userId, success = success).run() },
            onError = HomePageDataErrorHandler(error = error),
            scope = scope,
        )
    }

    /**
     * Loads one page of evaluations, for example offset 0 and limit 20 for the first page, then
     * offset 20 for the next; the third request argument is always passed as null here.
     */
    fun fetchEvaluations(
        userId: Long?,
        haveContent: Boolean?,
        offset: Long,
        limit: Int,
        scope: CoroutineScope?,
        success: ((List<AdvisorEvalution>) -> Unit)?,
        error: ((ApiException) -> Unit)?,
    ): Job {
        return launchSafely(
            block = {
                val list = HttpClientHolder.getServiceConfigOrDefault().getEvaluationList(
                    userId, haveContent, null, offset, limit
                ).execute()
                success?.invoke(list)
            },
            onError = EvaluationListErrorHandler(error = error),
            scope = scope,
        )
    }

    /**
     * Requests the advisor service list for category, which may be null, and hands the possibly
     * null list to success.
     */
    fun fetchOrderSettings(
        category: Int?,
        scope: CoroutineScope?,
        success: ((List<AdvisorOrderSetting>?) -> Unit)?,
        error: ((ApiException) -> Unit)?,
    ): Job {
        return launchSafely(
            block = { AdvisorOrderSettingCoroutine(category = category, success = success).run() },
            onError = UserOrderSettingErrorHandler(error = error),
            scope = scope,
        )
    }

    /**
     * Despite the method name, the request made is getImBlackStatus through BlackStatusCoroutine,
     * so the Boolean? given to success is the block status returned by that call.
     */
    fun fetchFollowStatus(
        userId: Long?,
        scope: CoroutineScope? = null,
        success: ((Boolean?) -> Unit)? = null,
        error: ((ApiException) -> Unit)? = null,
    ): Job {
        return launchSafely(
            block = { BlackStatusCoroutine(userId = userId, success = success).run() },
            onError = BlackStatusErrorHandler(error = error),
            scope = scope,
        )
    }

    /**
     * The Int offset is widened to Long for the request, for example 40 becomes 40L, and a null
     * offset is passed on as null.
     */
    fun fetchCollectedUsers(
        offset: Int?,
        limit: Int,
        scope: CoroutineScope?,
        success: ((List<CollectUserBean>) -> Unit)?,
        error: ((ApiException) -> Unit)?,
    ): Job {
        // success receives the list exactly as execute returns it; nothing is filtered or cached.
        return launchSafely(
            block = {
                success?.invoke(HttpClientHolder.getServiceConfigOrDefault().getAdvisorCollectList(
                    offset = offset?.toLong(), limit = limit
                ).execute())
            },
            onError = CollectUserListErrorHandler(error = error),
            scope = scope,
        )
    }

    /**
     * The block builds a ChatHistoryFetcher from userId and the offset and limit paging window;
     * failures go through IMChatListErrorHandler.
     */
    fun fetchChatHistory(
        userId: Long,
        offset: Long,
        limit: Int,
        scope: CoroutineScope?,
        success: ((IMChatHistoryBean) -> Unit)?,
        error: ((ApiException) -> Unit)?,
    ): Job {
        return launchSafely(
            block = { ChatHistoryFetcher(userId = userId, offset = offset, limit = limit, success = success) },
            onError = IMChatListErrorHandler(error = error),
            scope = scope,
        )
    }

    /**
     * Unlike fetchCollectedUsers, offset is a non-null Int here and is passed through without
     * conversion.
     */
    fun fetchFollowedUsers(
        offset: Int,
        limit: Int,
        scope: CoroutineScope?,
        success: ((List<UserFollowBean>) -> Unit)?,
        error: ((ApiException) -> Unit)?,
    ): Job {
        return launchSafely(
            block = {
                success?.invoke(HttpClientHolder.getServiceConfigOrDefault().getFollowList(
                    offset = offset, limit = limit
                ).execute())
            },
            onError = UserFollowListErrorHandler2(error = error),
            scope = scope,
        )
    }

    /**
     * Returns the Long produced by getImQuantity for userId to success.
     */
    fun fetchIdValue(
        userId: Long?,
        scope: CoroutineScope?,
        success: ((Long) -> Unit)?,
        error: ((ApiException) -> Unit)?,
    ): Job {
        return launchSafely(
            block = {
                success?.invoke(HttpClientHolder.getServiceConfigOrDefault().getImQuantity(userId).execute())
            },
            onError = ImQuantityErrorHandler(error = error),
            scope = scope,
        )
    }

    /**
     * Takes no request arguments and delivers the HomePageCoupon from getNewSecondCouponAdvisor to
     * success.
     */
    fun fetchHomePageCoupon(
        scope: CoroutineScope?,
        success: ((HomePageCoupon) -> Unit)?,
        error: ((ApiException) -> Unit)?,
    ): Job {
        return launchSafely(
            block = {
                success?.invoke(HttpClientHolder.getServiceConfigOrDefault().getNewSecondCouponAdvisor().execute())
            },
            onError = SecondCouponAdvisorErrorHandler(error = error),
            scope = scope,
        )
    }

    /**
     * Sends the whole post body to PatchUserDataFetcher, which is given success; errors go through
     * PatchUserDataErrorHandler.
     */
    fun fetchPatchUserData(
        body: AdvisorPatchGetUserPostBody,
        scope: CoroutineScope? = null,
        success: ((List<AdvisorPatchGetUserDataBean>) -> Unit)? = null,
        error: ((ApiException) -> Unit)? = null,
    ): Job {
        return launchSafely(
            block = { PatchUserDataFetcher(body = body, success = success) },
            onError = PatchUserDataErrorHandler(error = error),
            scope = scope,
        )
    }

    /**
     * Returns the Int produced by getImTag for userId to success.
     */
    fun fetchIntValue(
        userId: Long?,
        scope: CoroutineScope?,
        success: ((Int) -> Unit)?,
        error: ((ApiException) -> Unit)?,
    ): Job {
        return launchSafely(
            block = {
                success?.invoke(HttpClientHolder.getServiceConfigOrDefault().getImTag(userId).execute())
            },
            onError = UserTagTypeErrorHandler(error = error),
            scope = scope,
        )
    }

    /**
     * Calls getLivingSecondCoupon for channelId and discards its result; success runs only if
     * execute returns without throwing.
     */
    fun requestChannelAction(
        channelId: Long?,
        scope: CoroutineScope? = null,
        success: (() -> Unit)? = null,
        error: ((ApiException) -> Unit)? = null,
    ): Job {
        return launchSafely(
            block = {
                HttpClientHolder.getServiceConfigOrDefault().getLivingSecondCoupon(channelId).execute()
                success?.invoke()
            },
            onError = SecondCouponErrorHandler(error = error),
            scope = scope,
        )
    }

    /**
     * Wraps scene in a new AdvisorPunishPostBody and posts it to punishAdvisor, which is the same
     * request advisorPunishSuspend makes.
     */
    fun requestSceneAction(
        scene: Int?,
        scope: CoroutineScope? = null,
        success: (() -> Unit)? = null,
        error: ((ApiException) -> Unit)? = null,
    ): Job {
        return launchSafely(
            block = {
                HttpClientHolder.getServiceConfigOrDefault().punishAdvisor(AdvisorPunishPostBody().also { it.scene = scene }).execute()
                success?.invoke()
            },
            onError = AdvisorPunishErrorHandler(error = error),
            scope = scope,
        )
    }

    /**
     * The body is also handed to RecommendServiceErrorHandler so that a failure can be reported
     * with the receiver's user id.
     */
    fun submitRecommendService(
        body: AdvisorRecommendServiceRequest,
        scope: CoroutineScope? = null,
        success: (() -> Unit)? = null,
        error: ((ApiException) -> Unit)? = null,
    ): Job {
        return launchSafely(
            block = { recommendServiceSuspend(body = body, success = success) },
            onError = RecommendServiceErrorHandler(error = error, body),
            scope = scope,
        )
    }

    fun requestUserStatusChange(
        userId: Long?,
        scope: CoroutineScope? = null,
        success: (() -> Unit)? = null,
        error: ((ApiException) -> Unit)? = null,
    ): Job {
        // The unblock call and its callbacks are handled by userStateSuspend. This
        // method only pairs it with the matching error handler.
        return launchSafely(
            block = { userStateSuspend(userId = userId, success = success) },
            onError = UnBlackAdvisorErrorHandler(error = error),
            scope = scope,
        )
    }

    /**
     * A null userId ends the block at once, with no request and no callbacks. There is no login
     * check here, unlike unfollowUserSuspend. The unfollow event is posted before success, so
     * EventBus listeners see the change first.
     */
    fun requestUserRemoval(
        userId: Long?,
        scope: CoroutineScope? = null,
        success: (() -> Unit)? = null,
        error: ((ApiException) -> Unit)? = null,
    ): Job {
        return launchSafely(
            block = {
                userId ?: return@launchSafely
                HttpClientHolder.getServiceConfigOrDefault().unfollowUser(userId).execute()
                EventBus.getDefault().post(RefreshFeedListFollowState(false, userId))
                success?.invoke()
            },
            onError = UnFollowUserErrorHandler(error = error),
            scope = scope,
        )
    }

    /**
     * Delegates to updateOrderSettingSuspend; success fires only after the update request has
     * completed.
     */
    fun updateOrderSetting(
        body: AdvisorUpdateOrderSettingRequest,
        scope: CoroutineScope? = null,
        success: (() -> Unit)? = null,
        error: ((ApiException) -> Unit)? = null,
    ): Job {
        return launchSafely(
            block = { updateOrderSettingSuspend(body = body, success = success) },
            onError = UpdateOrderSettingErrorHandler(error = error),
            scope = scope,
        )
    }
}

    /**
     * Implements the function type (ApiException) -> Unit so an instance can be passed wherever
     * an error lambda is expected. It logs the message, then forwards to error when one is given.
     * The other ErrorHandler classes follow the same pattern.
     */
    class FollowAdvisorErrorHandler(private val error: ((ApiException) -> Unit)?) : (ApiException) -> Unit {
        override fun invoke(it: ApiException) {
            Logger.debug("followAdvisor failed==>" + it.message)
            error?.invoke(it)
        }
    }

    /**
     * Performs one follow action per run call; each instance keeps the target userId and the
     * success callback until run is called.
     */
    class FollowAdvisorCoroutine(private val userId: Long?, private val success: (() -> Unit)?) {
        suspend fun run() {
            // Following requires a logged-in user; otherwise open the login screen instead.
            if (!UserInfoHelper.isLoggedIn()) {
                LoginNavigator.navigateToLogin(CustomApp.instance.currentActivity, false)
                return
            }
            // If execute throws, the event and success below are skipped and the exception reaches
            // the handler passed to launchSafely.
            HttpClientHolder.getServiceConfigOrDefault().followUser(userId).execute()
            // Announces the change, for example RefreshFeedListFollowState(true, 42) after
            // following user 42, so that feed lists can update their follow buttons.
            EventBus.getDefault().post(RefreshFeedListFollowState(true, userId))
            success?.invoke()
        }
    }

    class BlackStatusErrorHandler(private val error: ((ApiException) -> Unit)?) : (ApiException) -> Unit {
        override fun invoke(it: ApiException) {
            Logger.debug("getBlackStatus failed==>" + it.message)
            error?.invoke(it)
        }
    }

    /**
     * Fetches the block status for userId and passes the Boolean? result straight to success, even
     * when it is null.
     */
    class BlackStatusCoroutine(private val userId: Long?, private val success: ((Boolean?) -> Unit)?) {
        suspend fun run() {
            val blackStatus = HttpClientHolder.getServiceConfigOrDefault().getImBlackStatus(userId).execute()
            success?.invoke(blackStatus)
        }
    }

    class UnBlackAdvisorErrorHandler(private val error: ((ApiException) -> Unit)?) : (ApiException) -> Unit {
        override fun invoke(it: ApiException) {
            Logger.debug("unBlackAdvisor failed==>" + it.message)
            error?.invoke(it)
        }
    }

    class UserFollowListErrorHandler(private val error: ((ApiException) -> Unit)?) : (ApiException) -> Unit {
        override fun invoke(it: ApiException) {
            Logger.debug("getUserFollowList failed==>" + it.message)
            error?.invoke(it)
        }
    }

    class EvaluationListErrorHandler(private val error: ((ApiException) -> Unit)?) : (ApiException) -> Unit {
        override fun invoke(it: ApiException) {
            Logger.debug("getAdvisorEvaluationList failed==>" + it.message)
            error?.invoke(it)
        }
    }

    class HomePageDataErrorHandler(private val error: ((ApiException) -> Unit)?) : (ApiException) -> Unit {
        override fun invoke(it: ApiException) {
            Logger.debug("getAdvisorHomePageData failed==>" + it.message)
            error?.invoke(it)
        }
    }

    /**
     * Fetches the home page for userId and passes the possibly null result to success.
     */
    class HomePageDataCoroutine(private val userId: Long?, private val success: ((AdvisorHomePageData?) -> Unit)?) {
        suspend fun run() {
            val homePageData = HttpClientHolder.getServiceConfigOrDefault().getAdvisorHomePage(userId).execute()
            success?.invoke(homePageData)
        }
    }

    class ReadingDataErrorHandler(private val error: ((ApiException) -> Unit)?) : (ApiException) -> Unit {
        override fun invoke(it: ApiException) {
            Logger.debug("getAdvisorReadingData failed==>" + it.message)
            error?.invoke(it)
        }
    }

    /**
     * Fetches the reading page for userId and passes the possibly null result to success.
     */
    class ReadingDataCoroutine(private val userId: Long?, private val success: ((ReadingData?) -> Unit)?) {
        suspend fun run() {
            val readingData = HttpClientHolder.getServiceConfigOrDefault().getReadingPage(userId).execute()
            success?.invoke(readingData)
        }
    }

    /**
     * Lists the advisor's services for category and passes the list to success.
     */
    class AdvisorOrderSettingCoroutine(private val category: Int?, private val success: ((List<AdvisorOrderSetting>?) -> Unit)?) {
        suspend fun run() {
            val serviceSetList = HttpClientHolder.getServiceConfigOrDefault().getAdvisorServiceList(category).execute()
            success?.invoke(serviceSetList)
        }
    }


    /**
     * Makes the same getLivingSecondCoupon request as requestChannelAction, as a plain suspend
     * function with no error handling of its own.
     */
    suspend fun channelDeleteSuspend(channelId: Long?, success: (() -> Unit)?) {
        val response = HttpClientHolder.getServiceConfigOrDefault().getLivingSecondCoupon(channelId)
        response.execute()
        success?.invoke()
    }

    /**
     * Used by requestUserStatusChange. It shows the login page and returns without calling
     * unblackUser when nobody is logged in; otherwise success runs only after unblackUser
     * completes.
     */
    suspend fun userStateSuspend(userId: Long?, success: (() -> Unit)?) {
        if (!UserInfoHelper.isLoggedIn()) {
            LoginNavigator.navigateToLogin(CustomApp.instance.currentActivity, false)
            return
        }
        val response = HttpClientHolder.getServiceConfigOrDefault().unblackUser(userId)
        response.execute()
        success?.invoke()
    }

    /**
     * Builds the punish body from scene and calls success after the request completes; any
     * exception propagates to the caller.
     */
    suspend fun advisorPunishSuspend(scene: Int?, success: (() -> Unit)?) {
        val body = AdvisorPunishPostBody().also { it.scene = scene }
        val response = HttpClientHolder.getServiceConfigOrDefault().punishAdvisor(body)
        response.execute()
        success?.invoke()
    }

    /**
     * Sends the order-setting update unchanged and then calls success; it does not catch errors
     * itself.
     */
    suspend fun updateOrderSettingSuspend(
        body: AdvisorUpdateOrderSettingRequest,
        success: (() -> Unit)?
    ) {
        val response = HttpClientHolder.getServiceConfigOrDefault().updateAdvisorService(body)
        response.execute()
        success?.invoke()
    }

    /**
     * Posts the recommendation request and then calls success; a failure propagates, which lets
     * requestRecommendService's handler inspect errCode.
     */
    suspend fun recommendServiceSuspend(
        body: AdvisorRecommendServiceRequest,
        success: (() -> Unit)?
    ) {
        val response = HttpClientHolder.getServiceConfigOrDefault().recommendService(body)
        response.execute()
        success?.invoke()
    }

    /**
     * Applies the same login gate as userStateSuspend, then unfollows and broadcasts
     * RefreshFeedListFollowState(false, userId) before calling success.
     */
    suspend fun unfollowUserSuspend(userId: Long?, success: (() -> Unit)?) {
        if (!UserInfoHelper.isLoggedIn()) {
            LoginNavigator.navigateToLogin(CustomApp.instance.currentActivity, false)
            return
        }
        val response = HttpClientHolder.getServiceConfigOrDefault().unfollowUser(userId)
        response.execute()
        EventBus.getDefault().post(RefreshFeedListFollowState(false, userId))
        success?.invoke()
    }

    /* --- lambda handlers ---*/
    internal class AdvisorPunishErrorHandler(private val error: ((ApiException) -> Unit)?) :
        (ApiException) -> Unit {
        override fun invoke(it: ApiException) {
            Logger.debug("postAdvisorPunish failed==>${it.message}")
            error?.invoke(it)
        }
    }

    /**
     * Logs a failed order-setting update and forwards the exception to error when one is given.
     */
    internal class UpdateOrderSettingErrorHandler(private val error: ((ApiException) -> Unit)?) :
        (ApiException) -> Unit {
        override fun invoke(it: ApiException) {
            Logger.debug("updateAdvisorOrderSetting failed==>${it.message}")
            error?.invoke(it)
        }
    }

    /**
     * Keeps the request body so that a failure can be reported with the receiver's id; body may be
     * null, in which case ReceiverId is reported as null.
     */
    internal class RecommendServiceErrorHandler(
        private val error: ((ApiException) -> Unit)?,
        private val body: AdvisorRecommendServiceRequest?
    ) : (ApiException) -> Unit {
        override fun invoke(it: ApiException) {
            Logger.debug("recommendService failed==>${it.message}")
            // The caller's error callback runs before the analytics check, so it is called for
            // every error code.
            error?.invoke(it)
            // Only errCode 19013 is tracked, as an im_send_fail event with reason trash; every
            // other code is just logged and forwarded.
            if (it.errCode == 19013) {
                ReportAnalytics.trackEvent(
                    "im_send_fail", listOf(
                        "ReceiverId" to this.body?.userId, "reason" to "trash"
                    )
                )
            }
        }
    }

    /**
     * Logs a failed getLivingSecondCoupon call from requestChannelAction and forwards it to error
     * when one is given.
     */
    internal class SecondCouponErrorHandler(private val error: ((ApiException) -> Unit)?) :
        (ApiException) -> Unit {
        override fun invoke(it: ApiException) {
            Logger.debug("supplySecondCoupon failed==>${it.message}")
            error?.invoke(it)
        }
    }
