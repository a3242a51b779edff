/*
 * Wraps the app's remote service calls for card notes, notification settings, advisors, tools,
 * startup data and account actions as callback-style coroutine launches. Each method fetches the
 * service from HttpClientHolder on every call and builds the request from its own arguments. It
 * runs the request with execute and passes either the result or just a completion signal to its
 * success callback. The object holds no mutable state, so the methods can be called in any order
 * and from any scope the caller supplies.
 */
package com.client.tarot.android.repository

import com.client.common.databean.AdvisorTodayDataBean
import com.client.common.databean.AppStartData
import com.client.common.databean.NewOrderNoticeDataBean
import com.client.common.databean.NotifySetData
import com.client.common.databean.NotifySetUpdateItem
import com.client.common.databean.RecommendAdvisorBean
import com.client.common.databean.ToolData
import com.client.common.databean.UserCardAddBean
import com.client.common.databean.UserCardDataBean
import com.client.common.databean.UserCardNoteBean
import com.client.common.databean.UserCardEditOrDelBean
import com.client.common.http.HttpClientHolder
import com.client.common.http.databean.execute
import com.jalbeza.baselibrary.utils.ext.launchSafely
import network.ApiException
import kotlinx.coroutines.CoroutineScope
import app.util2.Logger

/**
 * Every method here builds a request from HttpClientHolder.getServiceConfigOrDefault(), runs it inside
 * launchSafely, and hands failures to the second block, which logs the message and forwards the
 * exception to error. All callbacks are nullable, and a null callback is simply skipped.
 */
object TarotRepository {
    private const val DEFAULT_FLAG = 1

    /**
     * Every parameter defaults to null and is placed into the request object unchanged, so omitted
     * fields reach the service as nulls. Whatever execute returns is dropped, and success receives
     * no data.
     */
    fun updateUserCardNote(
        id: Long? = null,
        userId: Long? = null,
        note: String? = null,
        deleted: Boolean? = null,
        scope: CoroutineScope? = null,
        success: (() -> Unit)? = null,
        error: ((ApiException) -> Unit)? = null
    ) = launchSafely({
        // UserCardEditOrDelBean takes userId before id, the reverse of this method's parameter
        // order. Both are Long?, so swapping them would still compile but send the wrong values.
        val reqObj = UserCardEditOrDelBean(userId, id, note, deleted)
        val request = HttpClientHolder.getServiceConfigOrDefault().updateUserCardNote(reqObj)
        // Nothing is kept from execute; it matters only whether it returns or throws, because
        // success is reached only on a normal return.
        request.execute()
        success?.invoke()
    }, {
        Logger.debug("updateUserCardNote failed==>${it.message}")
        error?.invoke(it)
    }, scope = scope)

    fun refreshCards(
        scope: CoroutineScope? = null,
        success: (() -> Unit)? = null,
        error: ((ApiException) -> Unit)? = null
    ) = launchSafely({
        // The argument is a fixed literal rather than a parameter, so every call sends the same
        // value. The response is discarded.
        val request = HttpClientHolder.getServiceConfigOrDefault().randomBackCards(1)
        request.execute()
        success?.invoke()
    }, {
        Logger.debug("refreshCards failed==>${it.message}")
        error?.invoke(it)
    }, scope = scope)

    fun addUserCardNote(
        userId: Long? = null,
        note: String? = null,
        scope: CoroutineScope? = null,
        success: ((UserCardNoteBean) -> Unit)? = null,
        error: ((ApiException) -> Unit)? = null
    ) = launchSafely({
        val reqObj = UserCardAddBean(userId, note)
        val request = HttpClientHolder.getServiceConfigOrDefault().addUserCardNote(reqObj)
        val result = request.execute()
        success?.invoke(result)
    }, {
        Logger.debug("addUserCardNote failed==>${it.message}")
        error?.invoke(it)
    }, scope = scope)

    fun removeUserCards(
        list: List<String>?,
        scope: CoroutineScope? = null,
        success: (() -> Unit)? = null,
        error: ((ApiException) -> Unit)? = null
    ) = launchSafely({
        // orEmpty turns a null list into an empty one, so postLog is still called. For example,
        // removeUserCards(null) sends an empty list rather than failing before the request.
        val request = HttpClientHolder.getServiceConfigOrDefault().postLog(list.orEmpty())
        request.execute()
        success?.invoke()
    }, {
        Logger.debug("removeUserCards failed==>${it.message}")
        error?.invoke(it)
    }, scope = scope)

    fun fetchUserCardNotes(
        userId: Long? = null,
        offset: Long? = null,
        limit: Int? = null,
        scope: CoroutineScope? = null,
        success: ((List<UserCardNoteBean>?) -> Unit)? = null,
        error: ((ApiException) -> Unit)? = null
    ) = launchSafely({
        // The paging values are forwarded as given, nulls included. A null result from execute
        // reaches success unchanged, unlike fetchHotTopics, which swaps a null for an empty list.
        val request = HttpClientHolder.getServiceConfigOrDefault().getUserCardNotes(userId, offset, limit)
        val result = request.execute()
        success?.invoke(result)
    }, {
        Logger.debug("getUserCardNotes failed==>${it.message}")
        error?.invoke(it)
    }, scope = scope)

    fun fetchUserCards(
        userId: Long? = null,
        scope: CoroutineScope? = null,
        success: (() -> Unit)? = null,
        error: ((ApiException) -> Unit)? = null
    ) = launchSafely({
        // Sends getAdvisorCollectStatus for the given userId and ignores the response, so callers
        // learn only that the call completed.
        val request = HttpClientHolder.getServiceConfigOrDefault().getAdvisorCollectStatus(userId)
        request.execute()
        success?.invoke()
    }, {
        Logger.debug("getAdvisorCollectStatus failed==>${it.message}")
        error?.invoke(it)
    }, scope = scope)

    fun fetchDefaultData(
        scope: CoroutineScope? = null,
        success: (() -> Unit)? = null,
        error: ((ApiException) -> Unit)? = null
    ) = launchSafely({
        // Issues exitUser with no arguments. Success fires once it returns, and no data is passed
        // on.
        val request = HttpClientHolder.getServiceConfigOrDefault().exitUser()
        request.execute()
        success?.invoke()
    }, {
        Logger.debug("exitUser failed==>${it.message}")
        error?.invoke(it)
    }, scope = scope)

    fun fetchUserStatus(
        userId: Long? = null,
        scope: CoroutineScope? = null,
        success: (() -> Unit)? = null,
        error: ((ApiException) -> Unit)? = null
    ) = launchSafely({
        // Calls uncollectAdvisor with userId, which may be null. The response is not read, and
        // success takes no arguments.
        val request = HttpClientHolder.getServiceConfigOrDefault().uncollectAdvisor(userId)
        request.execute()
        success?.invoke()
    }, {
        Logger.debug("getUserCollectStatus failed==>${it.message}")
        error?.invoke(it)
    }, scope = scope)

    fun fetchAppStartData(
        scope: CoroutineScope?,
        success: ((AppStartData) -> Unit)?,
        error: ((ApiException) -> Unit)?,
    ) = launchSafely({
        // Both arguments to getStartData are always null, so this method has no way to vary the
        // startup request.
        val request = HttpClientHolder.getServiceConfigOrDefault().getStartData(null, null)
        // The executed result goes straight to success with no null substitution, and the
        // callback's parameter type is non-null AppStartData.
        success?.invoke(request.execute())
    }, {
        Logger.debug("fetchAppStartData failed==>${it.message}")
        error?.invoke(it)
    }, scope = scope)

    fun fetchUserCardTags(
        userId: Long?,
        scope: CoroutineScope?,
        success: ((List<String>) -> Unit)?,
        error: ((ApiException) -> Unit)?,
    ) = launchSafely({
        // userId is forwarded unchanged, and the tag list from execute is handed directly to
        // success.
        val request = HttpClientHolder.getServiceConfigOrDefault().getGoodEvaluationTags(userId)
        success?.invoke(request.execute())
    }, {
        Logger.debug("getUserCardTags failed==>${it.message}")
        error?.invoke(it)
    }, scope = scope)

    fun fetchTodayAdvisor(
        scope: CoroutineScope?,
        success: ((AdvisorTodayDataBean) -> Unit)?,
        error: ((ApiException) -> Unit)?,
    ) = launchSafely({
        val request = HttpClientHolder.getServiceConfigOrDefault().getAdvisorTodayData()
        // The caller gets the executed result as is. When success is null, the request still runs,
        // and its result is discarded.
        success?.invoke(request.execute())
    }, {
        Logger.debug("fetchTodayAdvisor failed==>${it.message}")
        error?.invoke(it)
    }, scope = scope)

    fun fetchHotTopics(
        scope: CoroutineScope? = null,
        success: ((List<String>) -> Unit)? = null,
        error: ((ApiException) -> Unit)? = null
    ) = launchSafely({
        val request = HttpClientHolder.getServiceConfigOrDefault().getLivingQuestionList()
        // If execute yields null, the elvis operator substitutes a new empty ArrayList, so success
        // always receives a non-null list. For example, a null response becomes an empty list.
        success?.invoke(request.execute() ?: arrayListOf())
    }, {
        Logger.debug("getLivingQuestionList failed==>${it.message}")
        error?.invoke(it)
    }, scope = scope)

    fun fetchNewOrderNotice(
        scope: CoroutineScope?,
        success: ((NewOrderNoticeDataBean) -> Unit)?,
        error: ((ApiException) -> Unit)?,
    ) = launchSafely({
        val request = HttpClientHolder.getServiceConfigOrDefault().getOrderRed()
        success?.invoke(request.execute())
    }, {
        Logger.debug("fetchNewOrderNotice failed==>${it.message}")
        error?.invoke(it)
    }, scope = scope)

    fun fetchNotifySettings(
        userId: Long?,
        scope: CoroutineScope? = null,
        success: ((List<NotifySetData>) -> Unit)? = null,
        error: ((ApiException) -> Unit)? = null
    ) = launchSafely({
        val request = HttpClientHolder.getServiceConfigOrDefault().getNotifySettings(userId)
        // Same null handling as fetchHotTopics: a null settings list from execute becomes an empty
        // ArrayList before success sees it.
        success?.invoke(request.execute() ?: arrayListOf())
    }, {
        Logger.debug("getNotifySettings failed==>${it.message}")
        error?.invoke(it)
    }, scope = scope)

    fun fetchRecommendAdvisors(
        scope: CoroutineScope?,
        success: ((List<RecommendAdvisorBean>?) -> Unit)?,
        error: ((ApiException) -> Unit)?,
    ) = launchSafely({
        val request = HttpClientHolder.getServiceConfigOrDefault().getImAdvisors()
        // The result may be null, and it is passed through as is, matching the nullable parameter
        // of success.
        success?.invoke(request.execute())
    }, {
        Logger.debug("fetchRecommendAdvisors failed==>${it.message}")
        error?.invoke(it)
    }, scope = scope)

    fun fetchTools(
        position: Int,
        scope: CoroutineScope?,
        success: ((List<ToolData>?) -> Unit)?,
        error: ((ApiException) -> Unit)?,
    ) = launchSafely({
        // position is sent unchanged as the only argument to getToolList. The possibly null list
        // is forwarded as is.
        val request = HttpClientHolder.getServiceConfigOrDefault().getToolList(position)
        success?.invoke(request.execute())
    }, {
        Logger.debug("fetchTools failed==>${it.message}")
        error?.invoke(it)
    }, scope = scope)

    fun fetchUserCard(
        userId: Long? = null,
        scope: CoroutineScope? = null,
        success: ((UserCardDataBean) -> Unit)? = null,
        error: ((ApiException) -> Unit)? = null
    ) = launchSafely({
        val request = HttpClientHolder.getServiceConfigOrDefault().getImUserCard(userId)
        // The executed result is passed to success without a null check or substitution.
        success?.invoke(request.execute())
    }, {
        Logger.debug("getUserCardInfo failed==>${it.message}")
        error?.invoke(it)
    }, scope = scope)

    fun markAllRead(
        scope: CoroutineScope? = null,
        success: (() -> Unit)? = null,
        error: ((ApiException) -> Unit)? = null
    ) = launchSafely({
        // Takes no arguments and returns nothing to the caller. Success runs only after the
        // request completes without an exception.
        val request = HttpClientHolder.getServiceConfigOrDefault().markMessageAllRead()
        request.execute()
        success?.invoke()
    }, {
        Logger.debug("notifySet failed==>${it.message}")
        error?.invoke(it)
    }, scope = scope)

    fun updateNotifySettings(
        body: List<NotifySetUpdateItem>?,
        scope: CoroutineScope? = null,
        success: (() -> Unit)? = null,
        error: ((ApiException) -> Unit)? = null
    ) = launchSafely({
        // A null body is passed through as null, unlike removeUserCards, which replaces a null
        // list with an empty one.
        val request = HttpClientHolder.getServiceConfigOrDefault().updateNotifySettings(body)
        request.execute()
        success?.invoke()
    }, {
        Logger.debug("updateNotifySettings failed==>${it.message}")
        error?.invoke(it)
    }, scope = scope)

    fun logout(
        scope: CoroutineScope? = null,
        onSuccess: (() -> Unit)? = null,
        error: ((ApiException) -> Unit)? = null
    ) = launchSafely({
        // onSuccess is handed to FetchDefaultSuspendAction rather than invoked here, so whether
        // and when it runs depends on that code. Only the failure path is handled in this method.
        FetchDefaultSuspendAction(onSuccess)
    }, {
        Logger.debug("logout failed==>${it.message}")
        error?.invoke(it)
    }, scope = scope)

    fun deleteAccount(
        scope: CoroutineScope? = null,
        onSuccess: (() -> Unit)? = null,
        error: ((ApiException) -> Unit)? = null
    ) = launchSafely({
        // The request is built and executed in one chain. onSuccess is reached only after execute
        // returns normally.
        HttpClientHolder.getServiceConfigOrDefault().deleteAccount().execute()
        // The failure block comes from DeleteAccountErrorHandler instead of an inline lambda, so
        // any logging and forwarding to error happen in that handler, not here.
        onSuccess?.invoke()
    }, DeleteAccountErrorHandler(error), scope = scope)
}
