/*
 * Wraps user-related HTTP requests in coroutines started by launchSafely: each call gets the
 * service from HttpClientHolder, runs the request with execute typed to a bean, and passes the
 * bean to an optional success callback. If the request fails, the ApiException goes to an optional
 * error callback instead. The object keeps no state of its own.
 */
package com.client.common.repository

import app.util2.Logger
import com.client.common.databean.BaseUserBean
import com.client.common.databean.TargetUserBaseInfo
import com.client.common.databean.ThirdLoginBody
import com.client.common.databean.UserBannedBean
import com.client.common.http.HttpClientHolder
import com.client.common.http.databean.execute
import com.jalbeza.baselibrary.utils.ext.showToast
import com.jalbeza.baselibrary.utils.ext.launchSafely
import network.ApiException

object UserRepository {

    /**
     * The caller must supply the scope, and the result of launchSafely is returned to them.
     */
    fun fetchTargetUserInfo(
        targetUserId: String,
        scope: kotlinx.coroutines.CoroutineScope,
        success: ((TargetUserBaseInfo) -> Unit)?,
        error: ((ApiException) -> Unit)?
    ) = launchSafely({
        HttpClientHolder.getServiceConfigOrDefault()
            .getUserBaseInfo(targetUserId)
            .execute<TargetUserBaseInfo>()
            .apply {
                // Runs only once execute has produced the bean; apply keeps that bean as the
                // block's value.
                success?.invoke(this)
            }
    }, {
        Logger.debug("updateUserSettingInfo failed==>${it.message}")
        // The failure is logged before the caller's error callback gets the same exception.
        error?.invoke(it)
    }, scope = scope)

    fun fetchBaseUserInfo(
        success: ((BaseUserBean) -> Unit)?,
        error: ((ApiException) -> Unit)?
    ) {
        // No scope is passed, so launchSafely falls back to its own default, and this function
        // returns Unit.
        launchSafely({
            val userinfo = HttpClientHolder.getServiceConfigOrDefault()
                .getUserInfo()
                .execute<BaseUserBean>()
            success?.invoke(userinfo)
        }, {
            error?.invoke(it)
        })
    }

    /**
     * Every parameter defaults to null, so it can be called with no arguments.
     */
    fun fetchUserBannedStatus(
        scope: kotlinx.coroutines.CoroutineScope? = null,
        onSuccess: ((UserBannedBean) -> Unit)? = null,
        onFail: ((ApiException) -> Unit)? = null
    ) = launchSafely({
        //request
        HttpClientHolder.getServiceConfigOrDefault()
            .getUserBannedInfo()
            .execute<UserBannedBean>().apply {
                onSuccess?.invoke(this)
            }
    }, {//err
        // The callback runs first; a toast then shows only when the exception has a non-null
        // message.
        onFail?.invoke(it)
        it.message?.let {
            it.showToast()
        }
    }, {}, scope = scope)

    fun thirdLogin(
        body: ThirdLoginBody,
        scope: kotlinx.coroutines.CoroutineScope,
        onSuccess:((BaseUserBean)->Unit)?,
        onFail:((ApiException)->Unit)?
    ) = launchSafely({
        //request
        HttpClientHolder.getServiceConfigOrDefault()
            .loginWithThirdParty(body)
            .execute<BaseUserBean>().apply {
                onSuccess?.invoke(this)
            }
    }, {//err
        // Same order as the banned-status call: callback first, then a toast only when a message
        // exists.
        onFail?.invoke(it)
        it.message?.let {
            it.showToast()
        }
    }, {}, scope = scope)
}
