/*
 * Starts candle-related network calls in the caller's coroutine scope and returns each call's Job,
 * so the caller can cancel it. Each method runs its request through launchSafely, which takes a
 * block and an onError handler. The block looks up the service with
 * HttpClientHolder.getServiceConfigOrDefault, runs the request with execute and passes the result
 * to the optional success callback. The onError handler logs the error message and passes the
 * exception to the optional error callback.
 */
package com.client.tarot.android.module.candle.repository

import app.util2.Logger
import network.ApiException
import com.client.common.databean.CandleHomePage
import com.client.common.databean.CandleIgnitePostBody
import com.client.common.databean.CandleIgniteSuccessBean
import com.client.common.databean.CandleMallItemBean
import com.client.common.http.HttpClientHolder
import com.client.common.http.databean.execute
import com.jalbeza.baselibrary.utils.ext.launchSafely
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

object CandleRepository {

    /**
     * The service is looked up inside the launched block on every call rather than held by this
     * object.
     */
    fun fetchCandleHomePage(
        scope: CoroutineScope,
        success: ((CandleHomePage) -> Unit)?,
        error: ((ApiException) -> Unit)?,
    ): Job = launchSafely(block = {
        val api = HttpClientHolder.getServiceConfigOrDefault()
        // The request runs even when no success callback was given.
        val page = api.getCandleHomePage().execute()
        success?.invoke(page)
    }, onError = {
        Logger.debug("getCandleHomePage failed==>${it.message}")
        error?.invoke(it)
    }, scope = scope)

    /**
     * Works like fetchCandleHomePage; only the endpoint, the list result type and the log tag
     * differ.
     */
    fun fetchCandleMall(
        scope: CoroutineScope,
        success: ((List<CandleMallItemBean>) -> Unit)?,
        error: ((ApiException) -> Unit)?,
    ): Job = launchSafely(block = {
        val api = HttpClientHolder.getServiceConfigOrDefault()
        val items = api.getCandleMall().execute()
        success?.invoke(items)
    }, onError = {
        Logger.debug("getCandleMall failed==>${it.message}")
        error?.invoke(it)
    }, scope = scope)

    /**
     * The body goes to igniteCandle as given, and the request is sent even when both callbacks are
     * null.
     */
    fun postCandleIgnite(
        body: CandleIgnitePostBody,
        scope: CoroutineScope,
        success: ((CandleIgniteSuccessBean) -> Unit)?,
        error: ((ApiException) -> Unit)?,
    ): Job = launchSafely(block = {
        val api = HttpClientHolder.getServiceConfigOrDefault()
        val result = api.igniteCandle(body).execute()
        success?.invoke(result)
    }, onError = {
        Logger.debug("postCandleIgnite failed==>${it.message}")
        error?.invoke(it)
    }, scope = scope)
}
