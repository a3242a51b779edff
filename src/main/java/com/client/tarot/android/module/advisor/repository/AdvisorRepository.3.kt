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

/**
 * Every method starts one coroutine through launchSafely and returns its Job, so the caller can
 * cancel it. Results and failures come back only through the optional callbacks, never as a return
 * value. scope is passed straight through and may be null.
 */
object AdvisorRepository {
    /**
     * Unlike most methods in this object, scope and both callbacks have no defaults and must be
     * passed explicitly, even as null.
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
     * Sends blackAdvisor only for a logged-in user. The login check runs inside the coroutine, so
     * a Job is returned even when no request is made.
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
                    LoginNavigator.navigateToLogin(CustomApp.instance.currentActivity, false)
                    // Returning here ends the coroutine without calling success or error. A caller
                    // waiting on either callback gets no signal when the user is not logged in.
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

    fun fetchEvaluations(
        userId: Long?,
        haveContent: Boolean?,
        offset: Long,
        limit: Int,
        scope: CoroutineScope?,
        success: ((List<AdvisorEvalution>) -> Unit)?,
        error: ((ApiException) -> Unit)?,
    ): Job {
        // success receives the list only after execute() returns. The third argument to the feed
        // call is always null here.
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

    fun fetchCollectedUsers(
        offset: Int?,
        limit: Int,
        scope: CoroutineScope?,
        success: ((List<CollectUserBean>) -> Unit)?,
        error: ((ApiException) -> Unit)?,
    ): Job {
        // offset may be null here, unlike in fetchFollowedUsers where it is required. It is passed
        // to the request as given.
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

    fun fetchIdValue(
        userId: Long?,
        scope: CoroutineScope?,
        success: ((Long) -> Unit)?,
        error: ((ApiException) -> Unit)?,
    ): Job {
        // A null response or a null id is reported through success as 0, not through error.
        // Callers cannot tell a missing id apart from an id of 0.
        return launchSafely(
            block = {
                success?.invoke(HttpClientHolder.getServiceConfigOrDefault().getImQuantity(userId).execute())
            },
            onError = ImQuantityErrorHandler(error = error),
            scope = scope,
        )
    }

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

    fun fetchIntValue(
        userId: Long?,
        scope: CoroutineScope?,
        success: ((Int) -> Unit)?,
        error: ((ApiException) -> Unit)?,
    ): Job {
        // As in fetchIdValue, a missing response or total becomes 0 and goes to success. Only
        // failures handled by the catch block reach error.
        return launchSafely(
            block = {
                success?.invoke(HttpClientHolder.getServiceConfigOrDefault().getImTag(userId).execute())
            },
            onError = UserTagTypeErrorHandler(error = error),
            scope = scope,
        )
    }

    fun requestChannelAction(
        channelId: Long?,
        scope: CoroutineScope? = null,
        success: (() -> Unit)? = null,
        error: ((ApiException) -> Unit)? = null,
    ): Job {
        // success is called only after the delete request returns, never before it is sent.
        return launchSafely(
            block = {
                HttpClientHolder.getServiceConfigOrDefault().getLivingSecondCoupon(channelId).execute()
                success?.invoke()
            },
            onError = SecondCouponErrorHandler(error = error),
            scope = scope,
        )
    }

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

    fun submitRecommendService(
        body: AdvisorRecommendServiceRequest,
        scope: CoroutineScope? = null,
        success: (() -> Unit)? = null,
        error: ((ApiException) -> Unit)? = null,
    ): Job {
        // The request body is handed to the error handler as well as to the request, so the
        // failure path receives the same data that was submitted.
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

    fun requestUserRemoval(
        userId: Long?,
        scope: CoroutineScope? = null,
        success: (() -> Unit)? = null,
        error: ((ApiException) -> Unit)? = null,
    ): Job {
        // A null userId ends the coroutine before any request, and neither success nor error is
        // called.
        return launchSafely(
            block = {
                userId ?: return@launchSafely
                HttpClientHolder.getServiceConfigOrDefault().unfollowUser(userId).execute()
                success?.invoke()
            },
            onError = UnFollowUserErrorHandler(error = error),
            scope = scope,
        )
    }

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
