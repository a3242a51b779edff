package com.client.tarot.android.module.advisor.repository

import app.util2.Logger
import org.greenrobot.eventbus.EventBus
import com.client.common.databean.AdvisorHomePageData
import com.client.common.databean.AdvisorOrderSetting
import com.client.common.databean.ReadingData
import com.client.common.http.HttpClientHolder
import com.client.common.http.databean.execute
import com.client.common.utils.UserInfoHelper
import com.client.tarot.android.CustomApp
import com.client.tarot.android.databean.event.RefreshFeedListFollowState
import com.client.tarot.android.utils.LoginNavigator
import network.ApiException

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
     * userId may be null and is sent as is. success runs only after both the request and the event
     * post.
     */
    class FollowAdvisorCoroutine(private val userId: Long?, private val success: (() -> Unit)?) {
        suspend fun run() {
            // Following requires a logged-in user; otherwise open the login screen instead.
            if (!UserInfoHelper.isLoggedIn()) {
                LoginNavigator.navigateToLogin(CustomApp.instance.currentActivity, false)
                // When logged out, no request is made and success is never invoked, so a caller
                // cannot use success to detect the login redirect.
                return
            }
            HttpClientHolder.getServiceConfigOrDefault().followUser(userId).execute()
            // Posted only after followUser's execute returns without throwing, so feed lists never
            // show a follow that the request did not complete.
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
     * The fetched result, null included, goes to success as is. With no success callback the
     * request still runs and its result is dropped.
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

    class ReadingDataCoroutine(private val userId: Long?, private val success: ((ReadingData?) -> Unit)?) {
        suspend fun run() {
            val readingData = HttpClientHolder.getServiceConfigOrDefault().getReadingPage(userId).execute()
            success?.invoke(readingData)
        }
    }

    /**
     * category is passed to the request unchanged, null included.
     */
    class AdvisorOrderSettingCoroutine(private val category: Int?, private val success: ((List<AdvisorOrderSetting>?) -> Unit)?) {
        suspend fun run() {
            val serviceSetList = HttpClientHolder.getServiceConfigOrDefault().getAdvisorServiceList(category).execute()
            success?.invoke(serviceSetList)
        }
    }
