/*
 * Wraps the payment service's product-listing, recharge and subscription endpoints in coroutine
 * calls that return their Job, so a caller can cancel a request. Every method resolves the service
 * through HttpClientHolder.getServiceConfigOrDefault() inside the launched block, so the service
 * is looked up when the coroutine runs rather than when the method is called. It then turns the
 * call's response into a typed bean with execute(). The object holds no state of its own, and its
 * methods do not depend on one another or on any call order.
 */
package com.client.tarot.android.module.payment.repository

import com.client.common.databean.BalanceGoodsBean
import com.client.common.databean.GoodsItemBean
import com.client.common.databean.PaymentPageDataBean
import com.client.common.databean.RechargeReq
import com.client.common.databean.RechargeResultBean
import com.client.common.databean.SubscribeItemBean
import com.client.common.databean.SubscribeReq
import com.client.common.databean.SubscribeResultBean
import com.client.common.http.HttpClientHolder
import com.client.common.http.databean.execute
import com.jalbeza.baselibrary.utils.ext.containsCandle
import com.jalbeza.baselibrary.utils.ext.launchSafely
import network.ApiException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import app.util2.Logger

/**
 * Payment API calls. Each method starts its request through launchSafely in the given scope and
 * passes the parsed result to success. On failure it logs the message and passes the ApiException
 * to error. Both callbacks are nullable, so a null callback silently drops that outcome.
 */
object PaymentRepository {
    /**
     * Forwards chatType and userId unchanged to getBalanceProducts, including when either is null.
     * Unlike getGoodsList, this method requires a non-null scope.
     */
    fun getBalanceGoodsList(
        chatType: Int?,
        userId: Long?,
        scope: CoroutineScope,
        success: ((BalanceGoodsBean) -> Unit)?,
        error: ((ApiException) -> Unit)?
    ): Job =
        launchSafely(block = {
            val result = HttpClientHolder.getServiceConfigOrDefault()
                .getBalanceProducts(chatType, userId)
                .execute()
            success?.invoke(result)
        }, onError = {
            Logger.debug("getBalanceGoodsList failed==>${it.message}")
            error?.invoke(it)
        }, scope = scope)

    /**
     * Every parameter has a default, so getGoodsList() with no arguments passes a null position to
     * getRechargeProducts and a null scope straight to launchSafely.
     */
    fun getGoodsList(
        position: Int? = null,
        scope: CoroutineScope? = null,
        success: ((List<GoodsItemBean>) -> Unit)? = null,
        error: ((ApiException) -> Unit)? = null
    ): Job =
        launchSafely(block = {
            val result = HttpClientHolder.getServiceConfigOrDefault()
                .getRechargeProducts(position)
                .execute()
            success?.invoke(result)
        }, onError = {
            Logger.debug("getGoodsList failed==>${it.message}")
            error?.invoke(it)
        }, scope = scope)

    /**
     * Sends no arguments to the endpoint and delivers the whole PaymentPageDataBean from
     * getRechargeProductsV2 in one callback.
     */
    fun getPaymentPageData(
        scope: CoroutineScope,
        success: ((PaymentPageDataBean) -> Unit)?,
        error: ((ApiException) -> Unit)?
    ): Job =
        launchSafely(block = {
            val result = HttpClientHolder.getServiceConfigOrDefault()
                .getRechargeProductsV2()
                .execute()
            success?.invoke(result)
        }, onError = {
            Logger.debug("getPaymentPageData failed==>${it.message}")
            error?.invoke(it)
        }, scope = scope)


    /**
     * Chooses the endpoint from product.containsCandle(), and both branches must yield a
     * RechargeResultBean to match success. payType defaults to 1 and frontCallbackUrl to null, and
     * both go into the request unchanged. For example, recharge("x") sends RechargeReq(productId =
     * "x", type = 1, frontCallbackUrl = null).
     */
    fun recharge(
        product: String,
        scope: CoroutineScope? = null,
        success: ((RechargeResultBean) -> Unit)? = null,
        error: ((ApiException) -> Unit)? = null,
        payType: Int = 1,
        frontCallbackUrl: String? = null
    ): Job =
        launchSafely(block = {
            val result = if (product.containsCandle()) {
                // Used when containsCandle() is true. The request body has the same fields as the
                // recharge branch, so the only difference is which endpoint receives it.
                HttpClientHolder.getServiceConfigOrDefault()
                    .purchaseCandle(
                        RechargeReq(
                            productId = product,
                            type = payType,
                            frontCallbackUrl = frontCallbackUrl,
                        )
                    )
                    .execute()
            } else {
                // Used for every product for which containsCandle() is false.
                HttpClientHolder.getServiceConfigOrDefault()
                    .recharge(
                        RechargeReq(
                            productId = product,
                            type = payType,
                            frontCallbackUrl = frontCallbackUrl,
                        )
                    )
                    .execute()
            }
            success?.invoke(result)
        }, onError = {
            Logger.debug("recharge failed==>${it.message}")
            error?.invoke(it)
        }, scope = scope)

    /**
     * The failure log reads "getSubscribeGoods failed", not this method's name, so search logs for
     * that text.
     */
    fun getSubscribeItems(
        scope: CoroutineScope,
        success: ((List<SubscribeItemBean>) -> Unit)?,
        error: ((ApiException) -> Unit)?
    ): Job =
        launchSafely(block = {
            val result = HttpClientHolder.getServiceConfigOrDefault()
                .getSubscribeProducts()
                .execute()
            success?.invoke(result)
        }, onError = {
            Logger.debug("getSubscribeGoods failed==>${it.message}")
            error?.invoke(it)
        }, scope = scope)

    /**
     * Unlike recharge, the request type is fixed at 1 with no parameter to change it, and a null
     * product or planId is sent as null.
     */
    fun subscribe(
        product: String?,
        planId: String?,
        scope: CoroutineScope,
        success: ((SubscribeResultBean) -> Unit)?,
        error: ((ApiException) -> Unit)?
    ): Job =
        launchSafely(block = {
            val result = HttpClientHolder.getServiceConfigOrDefault()
                .subscribe(
                    SubscribeReq(
                        productId = product,
                        planId = planId,
                        type = 1,
                    )
                )
                .execute()
            success?.invoke(result)
        }, onError = {
            Logger.debug("subscribe failed==>${it.message}")
            error?.invoke(it)
        }, scope = scope)


}
