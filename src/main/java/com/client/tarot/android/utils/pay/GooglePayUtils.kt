/*
 * Runs Google Play in-app purchases and subscriptions through one shared billing client, from
 * product lookup through server verification to consume or acknowledge. startPay stores the order
 * under its product id in memory and in MMKV, connects, queries product details and launches the
 * billing flow. Play delivers results to handlePurchasesUpdated, which sends purchased items to
 * verifyPurchase. verifyPurchase posts the purchase token to the backend, retries on failure, and
 * on success onPaySucceeded consumes the item, fires events and calls the one-shot PayCallback.
 * retryUnconsumedPurchases re-runs verification for in-app purchases that Play still reports as
 * owned.
 */
package com.client.tarot.android.utils.pay

import android.app.Activity
import android.content.Context
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.blankj.utilcode.util.SPUtils
import com.client.common.databean.QueryPayResultBody
import com.client.common.http.HttpClientHolder
import com.client.common.http.databean.execute
import com.client.common.utils.UserInfoHelper
import com.client.common.utils.report.ReportAnalytics
import com.client.tarot.android.CustomApp
import com.client.tarot.android.R
import com.client.tarot.android.databean.event.PaySucceedEvent
import com.client.tarot.android.databean.event.PaymentBuySuccessEvent
import com.client.tarot.android.databean.event.PaymentRechargeCallbackSuccessEvent
import com.client.tarot.android.utils.AdjustRevenueTracker
import com.client.tarot.android.utils.report.ReportEvents
import com.jalbeza.baselibrary.base.activity.BaseActivity
import com.jalbeza.baselibrary.utils.ext.containsCandle
import com.jalbeza.baselibrary.utils.ext.getAppString
import com.jalbeza.baselibrary.utils.ext.launchSafely
import com.jalbeza.baselibrary.utils.ext.showToast
import com.jalbeza.baselibrary.utils.ext.toJson2
import com.jalbeza.local.mmkv.MmkvStore
import com.tencent.mars.xlog.Log
import org.greenrobot.eventbus.EventBus
import network.ApiException
import app.logging.XlogHttpLogger

/**
 * Singleton, built only through the companion's lazy getInstance, so the billing client, order
 * cache, retry counters and callback are shared by every caller.
 */
class GooglePayUtils private constructor(context: Context) {

    /**
     * Every purchase result from Play, including ones for flows started earlier, arrives through
     * handlePurchasesUpdated registered here.
     */
    private val billingClient = BillingClient.newBuilder(context)
            .enablePendingPurchases()
            .setListener(::handlePurchasesUpdated)
            .build()
    /**
     * One-shot listener for the current startPay; each notify path invokes it at most once and
     * then sets it to null, so later results for the same purchase reach no caller.
     */
    private var payCallback: PayCallback? = null
    /**
     * Upstream tag from the last startPay, added to purchase analytics by reportPurchase; it
     * persists until the next startPay overwrites it.
     */
    private var upstreamChannel: String? = null

    /**
     * In-memory orders keyed by product id, holding orderId and price, so only one pending order
     * per product is kept and a new startPay for the same product replaces the old one.
     */
    private val orderCache = hashMapOf<String, JSONObject>()
    /**
     * Persistent copy of orderCache, read when the memory entry is missing, for example after
     * clearOrderCache or a process restart.
     */
    private val orderMmkv by lazy {
        MmkvStore.instance.getMmkvById("order.mmkv")
    }

    /**
     * 保证连接上
     */
    private fun ensureConnected(success: (() -> Unit)? = null, fail: ((errMsg: String) -> Unit)? = null) {
        // Checked before touching billingClient so devices without Play services fail fast with a
        // toast instead of a setup error.
        val isGoogleService = GoogleSignInHelper.isPlayServicesAvailable()
        //国内手机GMS服务不可用
        if (!isGoogleService) {
            "You need install or update Google Play service to start pay!".showToast()
            fail?.invoke("can not connect to Google Pay")
            return
        }

        //已链接成功并设置正确
        if (billingClient.getConnectionState() == 2) {
            success?.invoke()
            return
        }
        //建立连接
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                handleSetupResult(billingResult, success, fail)
            }

            override fun onBillingServiceDisconnected() {
                fail?.invoke("can not connect to Google Pay")
            }
        })
    }

    /**
     * Maps the setup result to one callback: OK continues, BILLING_UNAVAILABLE and every other
     * code fail with a message; the other codes' messages include the numeric code.
     */
    private fun handleSetupResult(billingResult: BillingResult, success: (() -> Unit)?, fail: ((errMsg: String) -> Unit)?) {
        val responseCode = billingResult.getResponseCode()
        when (responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                success?.invoke()
            }
            BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> {
                fail?.invoke("Google Pay is not available")
            }
            else -> {
                fail?.invoke("Google Pay can not setUp==>${billingResult.getResponseCode()}")
            }
        }
    }

    private fun clearOrderCache() {
        orderCache.clear()
    }

    /**
     * Drops the order from both the memory map and MMKV, whereas clearOrderCache only empties
     * memory and leaves the persisted entry for later verification.
     */
    private fun removeOrder(goodsId: String) {
        orderCache.remove(goodsId)
        MmkvStore.instance.remove(goodsId, orderMmkv)
    }

    /**
     * Only the first product id of the purchase decides the path, so multi-product purchases are
     * handled by their first item.
     */
    private fun consumePurchase(purchase: Purchase, price: Double) {
        val paypoint = purchase.getProducts()[0]
        // Product ids containing "subscription" are acknowledged instead of consumed, e.g.
        // "vip_subscription_month" is acknowledged while "coins_100" is consumed and can be bought
        // again.
        if (paypoint.contains("subscription")) {
            val consumeSubscriptionParams = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken())
                    .build()
            billingClient.acknowledgePurchase(consumeSubscriptionParams) {
                if (it.getResponseCode() == 0) {
                    XlogHttpLogger.logInfo(TAG, "订阅商品消耗成功")
                }
            }
        } else {
            val consumeParams = ConsumeParams
                    .newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken())
                    .build()
            // Revenue is tracked only when the consume result code is 0, so acknowledged
            // subscriptions never report revenue here.
            billingClient.consumeAsync(consumeParams) { billingResult, _ ->
                if (billingResult.getResponseCode() == 0) {
                    XlogHttpLogger.logInfo(TAG, "商品消耗成功")
                    AdjustRevenueTracker.trackRevenue(price)
                }
            }
        }
    }

    private fun handlePurchase(purchase: Purchase) {
        verifyPurchase(purchase)
    }

    private fun handlePurchaseState(purchase: Purchase) {
        when (purchase.getPurchaseState()) {
            Purchase.PurchaseState.UNSPECIFIED_STATE -> {
                //未指定状态
            }
            Purchase.PurchaseState.PURCHASED -> {
                verifyPurchase(purchase)
            }
            Purchase.PurchaseState.PENDING -> {
                //待处理状态
            }
            else -> {
            }
        }
    }

    /**
     * Callback for every purchase update from Play; each non-OK branch clears the in-memory
     * orders, and most of them also trigger a scan for owned in-app purchases.
     */
    private fun handlePurchasesUpdated(billingResult: BillingResult, purchaseList: MutableList<Purchase>?) {
        log("handlePurchasesUpdated: $billingResult")
        when (billingResult.getResponseCode()) {
            BillingClient.BillingResponseCode.OK -> {
                // Each purchase is reported to analytics whatever its state, while only PURCHASED
                // ones go on to verification through handlePurchaseState.
                purchaseList?.forEach {
                    handlePurchaseState(it)
                    reportPurchase(it)
                }
            }

            BillingClient.BillingResponseCode.USER_CANCELED -> {
                onPayCancelled()
                clearOrderCache()
            }

            // Passing true keeps payCallback during the rescan, but notifyPayFailed right after
            // still fires and clears it with code 6.
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                retryUnconsumedPurchases(true)
                notifyPayFailed(6, "no network")
                clearOrderCache()
            }

            // Failure is reported before retryUnconsumedPurchases(false), because that call would
            // otherwise null payCallback and the caller would never hear of the failure.
            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> {
                notifyPayFailed(1, "no network")
                clearOrderCache()
                retryUnconsumedPurchases(false)
            }
            else -> {
                notifyPayFailed(3, "something went wrong")
                log("${billingResult.getResponseCode()} ${billingResult.getDebugMessage()}")
                clearOrderCache()
                retryUnconsumedPurchases(false)
            }
        }
    }

    private fun launchBillingFlow(activity: Activity?, orderId: String?, skuDetails: SkuDetails) {
        activity ?: return
        val billingFlowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .setObfuscatedAccountId(orderId ?: "")
                .build()
        billingClient.launchBillingFlow(activity, billingFlowParams)
    }

    private fun launchBillingFlow(activity: Activity?, orderId: String?, productDetails: ProductDetails, haveDiscount: Boolean) {
        activity ?: return
        // With haveDiscount false the token is empty; with true it is the first subscription
        // offer's token, or empty if the product has no offers, e.g. in-app products.
        val offerToken = if (!haveDiscount) "" else productDetails.getSubscriptionOfferDetails()?.get(0)?.getOfferToken() ?: ""
        val productDetailsParamsList = listOf(
                BillingFlowParams.ProductDetailsParams
                        .newBuilder()
                        //填写productDetails对象
                        .setProductDetails(productDetails)
                        //仅适用于订阅。对于一次性产品(比如：product?type = INAPP
                        //)，请将其留空。
                        .setOfferToken(offerToken)
                        .build()
        )
        val billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .setObfuscatedAccountId(orderId ?: "")
                .build()
        billingClient.launchBillingFlow(activity, billingFlowParams)
    }

    /**
     * 支付取消
     */
    private fun onPayCancelled() {
        log("pay cancel")
        // Clearing after the call keeps the cancel from being delivered twice when Play reports
        // several updates.
        payCallback?.also {
            it.onPayCancel()
            payCallback = null
        }
    }

    /**
     * 支付失败
     */
    private fun notifyPayFailed(errCode: Int, errMsg: String) {
        log(errMsg)
        // errCode values used in this class are 1, 2, 3 and 6, passed through unchanged to the
        // caller.
        payCallback?.also {
            it.onPayFailed(errCode, errMsg)
            payCallback = null
        }
    }

    /**
     * 查询商品详情
     */
    private fun queryProductDetails(skusList: List<String>, subscribe: Boolean = false, success: ((List<ProductDetails>) -> Unit)? = null, fail: ((errMsg: String) -> Unit)? = null) {
        // An empty id list fails at once without a billing call, so fail runs synchronously on the
        // caller's thread.
        if (skusList.isEmpty()) {
            fail?.invoke("productId is not available!")
            return
        }
        val productList = mutableListOf<QueryProductDetailsParams.Product>()
        skusList.forEach {
            productList += QueryProductDetailsParams.Product
                    .newBuilder()
                    .setProductId(it)
                    //inapp:一次性商品,subs：订阅
                    .setProductType(if (subscribe) {
                        BillingClient.ProductType.SUBS
                    } else {
                        BillingClient.ProductType.INAPP
                    })
                    .build()
        }
        val queryProductDetailsParams = QueryProductDetailsParams
                .newBuilder()
                .setProductList(productList)
                .build()

        // success runs only for result code 0 with a non-empty list; an empty or null list at code
        // 0 fails with "code=1".
        billingClient.queryProductDetailsAsync(queryProductDetailsParams) { billingResult, productDetails ->
            //billingResult为查询的结果，productDetails为查询到的商品信息
            if (billingResult.getResponseCode() == 0) {
                if (productDetails != null && productDetails.isNotEmpty()) {
                    success?.invoke(productDetails)
                } else {
                    fail?.invoke("can not query product info,code=1")
                }
            } else {
                // 错误
                fail?.invoke("${billingResult.getResponseCode()}==>${billingResult.getDebugMessage()}")
            }
        }
    }

    /**
     * 查询商品详情
     */
    private fun querySkuDetails(skusList: List<String>, subscribe: Boolean = false, success: ((List<SkuDetails>) -> Unit)? = null, fail: ((errMsg: String) -> Unit)? = null) {
        // Same contract as queryProductDetails but through the SkuDetails API, used when
        // isSubscriptionSupported returns false.
        if (skusList.isEmpty()) {
            fail?.invoke("productId is not available!")
            return
        }
        val queryProductDetailsParams = SkuDetailsParams
                .newBuilder()
                .setSkusList(skusList)
                //inapp:一次性商品,subs：订阅
                .setType(if (subscribe) {
                    BillingClient.ProductType.SUBS
                } else {
                    BillingClient.ProductType.INAPP
                })
                .build()

        billingClient.querySkuDetailsAsync(queryProductDetailsParams) { billingResult, productDetails ->
            //billingResult为查询的结果，productDetails为查询到的商品信息
            if (billingResult.getResponseCode() == 0) {
                if (productDetails != null && productDetails.isNotEmpty()) {
                    success?.invoke(productDetails)
                } else {
                    fail?.invoke("can not query product info,code=1")
                }
            } else {
                // 错误
                fail?.invoke("${billingResult.getResponseCode()}==>${billingResult.getDebugMessage()}")
            }
        }
    }

    /**
     * 开始内购
     */
    fun startPay(activity: Activity?, orderId: String?, goodsId: String?, price: Double?, callBack: PayCallback, upstream: String? = null, subscribe: Boolean = false, haveDiscount: Boolean = false) {
        // Any null argument returns silently without invoking callBack, so callers get no failure
        // notice in that case.
        if (activity == null || orderId == null || goodsId == null || price == null) {
            return
        }
        upstreamChannel = upstream
        // The order is cached before the Play check, so it must be removed on every failure path
        // below to avoid a stale entry for this product.
        cacheOrder(orderId, goodsId, price)
        val isGoogleService = GoogleSignInHelper.isPlayServicesAvailable()
        //国内手机GMS服务不可用
        if (!isGoogleService) {
            "You need install or update Google Play service to start pay!".showToast()
            removeOrder(goodsId)
            return
        }

        // Set only after the Play check, so the unavailable-services path above returns without
        // calling callBack.
        payCallback = callBack
        ensureConnected({
            // Chooses the legacy SkuDetails path when the feature check reports
            // FEATURE_NOT_SUPPORTED, otherwise the ProductDetails path that also supports offer
            // tokens.
            if (!isSubscriptionSupported()) {
                querySkuDetails(listOf(goodsId), subscribe, success = {
                    log("商品查询成功 ${it.toJson2()}")
                    if (it.isEmpty()) {
                        return@querySkuDetails
                    }
                    launchBillingFlow(activity, orderId, it[0])
                }, fail = {
                    notifyPayFailed(2, it)
                    removeOrder(goodsId)
                })
            } else {
                queryProductDetails(listOf(goodsId), subscribe, success = {
                    log("商品查询成功 ${it.toJson2()}")
                    if (it.isEmpty()) {
                        return@queryProductDetails
                    }
                    launchBillingFlow(activity, orderId, it[0], haveDiscount)
                }, fail = {
                    notifyPayFailed(2, it)
                    removeOrder(goodsId)
                })
            }
        }, {
            notifyPayFailed(1, it)
            removeOrder(goodsId)
        })
    }

    /**
     * 查询商品信息
     */
    fun launchPurchase(activity: Activity?, subscribe: Boolean, goodsId: String?, success: (code: String?, price: String?) -> Unit) {
        // Only reads prices and never launches a purchase; a null goodsId returns without calling
        // success.
        goodsId ?: return

        val isGoogleService = GoogleSignInHelper.isPlayServicesAvailable()
        //国内手机GMS服务不可用
        if (!isGoogleService) {
            "You need install or update Google Play service to start pay!".showToast()
            removeOrder(goodsId)
            return
        }
        ensureConnected({
            if (!isSubscriptionSupported()) {
                // Both paths always query as a subscription whatever the subscribe argument says,
                // and no fail handler is given, so query errors leave success uncalled.
                querySkuDetails(listOf(goodsId), true, success = {
                    log("商品查询成功 ${it.toJson2()}")
                    if (it.isEmpty()) {
                        return@querySkuDetails
                    }
                    val skuDetails = it[0]
                    activity?.runOnUiThread {
                        success.invoke(null, skuDetails.getPrice())
                    }
                })
            } else {
                // Reads the first offer's pricing phases; for phases ["$0.99", "$9.99"] success
                // receives ("$0.99", "$9.99"), the first two formatted prices in order.
                queryProductDetails(listOf(goodsId), true, success = { it2 ->
                    log("商品查询成功 ${it2.toJson2()}")
                    if (it2.isEmpty()) {
                        return@queryProductDetails
                    }
                    val productDetails = it2[0]
                    val queryOffer = productDetails.getSubscriptionOfferDetails()
                    val offer = queryOffer?.get(0)?.getPricingPhases()
                    val token = offer?.getPricingPhaseList()
                    if ((token?.size ?: 0) < 2) {
                        return@queryProductDetails
                    }
                    activity?.runOnUiThread {
                        val productToken = token?.get(0)?.getFormattedPrice()
                        val basicToken = token?.get(1)?.getFormattedPrice()
                        success.invoke(productToken, basicToken)
                    }
                })
            }
        })
    }

    /**
     * Any response other than FEATURE_NOT_SUPPORTED, including errors such as a disconnected
     * client, counts as supported.
     */
    fun isSubscriptionSupported() : Boolean {
        val billingResult = billingClient.isFeatureSupported("fff")
        return billingResult.getResponseCode() != BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED
    }

    private fun reportPurchase(purchase: Purchase) {
        val paypoint = purchase.getProducts()[0]
        // Price comes from the memory cache, falling back to MMKV; if neither holds the product,
        // price is null.
        fun getPrice() : Double? {
            var order: JSONObject? = orderCache[paypoint]
            if (order == null) {
                order = JSON.parseObject(MmkvStore.instance.getString(paypoint, null, orderMmkv))
            }
            return order?.getDouble("price")
        }
        // Uses org.json, where putting a null price removes the key, so events without a cached
        // order carry no price.
        org.json.JSONObject().also {
            it.put("paypoint", paypoint)
            it.put("price", getPrice())
            if (!upstreamChannel.isNullOrEmpty()) {
                it.put("upstream", upstreamChannel)
            }
        }.run {
            // Same "subscription" substring rule as consumePurchase and verifyPurchase picks the
            // event name.
            val eventName = if (paypoint.contains("subscription")) {
                ReportEvents.subscribePay
            } else {
                ReportEvents.pay
            }
            ReportAnalytics.trackEventWithExtra(eventName, extra = this)
        }
    }

    /**
     * 连接谷歌支付失败，或者补发失败的订单
     */
    fun retryUnconsumedPurchases(willCallBack: Boolean) {
        // Logged-out users skip the rescan entirely, and payCallback is then left untouched.
        if (!UserInfoHelper.isLoggedIn()) return
        val isGoogleService = GoogleSignInHelper.isPlayServicesAvailable()
        // With false, any pending caller callback is dropped before the rescan so verifications it
        // triggers cannot report to an older purchase screen.
        if (!willCallBack) {
            payCallback = null
        }

        //国内手机GMS服务不可用
        if (!isGoogleService) {
            if (willCallBack) {
                R.string.pleaseUpdateLogin.getAppString().showToast()
            }
            return
        }

        // Only INAPP purchases are queried, so owned subscriptions are never re-verified through
        // this path.
        ensureConnected({
            billingClient.queryPurchasesAsync(BillingClient.ProductType.INAPP) { billingResult, purchases ->
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases.size > 0) {
                    var count = 0
                    purchases.forEach {
                        // PENDING and unspecified purchases are skipped; only PURCHASED ones are
                        // verified again, and count logs how many were sent.
                        if (it.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                            count++
                            handlePurchase(it)
                        }
                    }
                    log("尝试消耗GP商品数量==>$count")
                }
            }
        }, {
            notifyPayFailed(1, it)
            log("queryPurchasesHistory onBillingServiceDisconnected")
        })
    }

    private fun cacheOrder(orderId: String, goodsId: String, price: Double) {
        // Writes both stores under goodsId so verifyPurchase can recover orderId and price from
        // the purchase's product id alone.
        JSONObject().apply {
            put("orderId", orderId)
            put("price", price)
            orderCache[goodsId] = this
            MmkvStore.instance.putValue(goodsId, toJSONString(), orderMmkv)
        }
    }
    /**
     * Failed verification attempts per Play order id; purchases without an order id all share the
     * "" key.
     */
    private val retryCounts = hashMapOf<String, Int>()

    /**
     * Backend verification: looks up the stored server order for the product, sends the token and
     * transaction id, and on a "success" reply completes the purchase.
     */
    private fun verifyPurchase(purchase: Purchase) {
        val paypoint = purchase.getProducts()[0]
        // Same memory-then-MMKV lookup as getPrice; a corrupt or missing MMKV value yields null.
        fun getOrderId() : String? {
            var order: JSONObject? = orderCache[paypoint]
            if (order == null) {
                order = JSON.parseObject(MmkvStore.instance.getString(paypoint, null, orderMmkv))
            }
            return order?.getString("orderId")
        }
        fun getPrice() : Double? {
            var order: JSONObject? = orderCache[paypoint]
            if (order == null) {
                order = JSON.parseObject(MmkvStore.instance.getString(paypoint, null, orderMmkv))
            }
            return order?.getDouble("price")
        }
        val orderId = getOrderId()
        // Without a stored order id, e.g. a purchase made before any startPay on this install, the
        // purchase is neither verified nor consumed.
        if (orderId.isNullOrEmpty()) return
        val body = QueryPayResultBody(
                orderId = orderId,
                productId = paypoint,
                token = purchase.getPurchaseToken(),
                transactionId = purchase.getOrderId().orEmpty()
        )
        val isSubscription = paypoint.contains("subscription")
        // Endpoint choice: "subscription" in the id goes to the subscription callback, candle
        // products to the candle callback, and every other id to the general pay callback.
        launchSafely(block = {
            val result = if (isSubscription) {
                HttpClientHolder.getServiceConfigOrDefault().subscribeGoogleCallback(body).execute()
            } else if (paypoint.containsCandle()) {
                HttpClientHolder.getServiceConfigOrDefault().candleGoogleCallback(body).execute()
            } else {
                HttpClientHolder.getServiceConfigOrDefault().payGoogleCallback(body).execute()
            }
            val price = getPrice()
            if (result != "success") {
                throw ApiException(0, "${R.string.toolOncePayFailTip.getAppString()}")
            }

            log("retry getPayResult")
            onPaySucceeded(purchase, price ?: 0.0)
            retryCounts.remove(purchase.getOrderId() ?: "")
            removeOrder(paypoint)
            EventBus.getDefault().post(PaymentRechargeCallbackSuccessEvent(orderId))
        }, onError = {
            val retryCount = (retryCounts[purchase.getOrderId() ?: ""] ?: 0)
            // 达到重试上限后不再重试
            if (retryCount >= 10) {
                val isBaseActivity = CustomApp.instance.currentActivity is BaseActivity
            } else {
                retryCounts[purchase.getOrderId() ?: ""] = retryCount + 1
                log("retry getPayResult")
                verifyPurchase(purchase)
            }
        })
    }

    /**
     * Runs only after the backend accepted the purchase, so consuming here never discards an item
     * the server has not recorded.
     */
    private fun onPaySucceeded(purchase: Purchase, price: Double) {
        val paypoint = purchase.getProducts()[0]
        //商品消耗
        consumePurchase(purchase, price)
        EventBus.getDefault().post(PaySucceedEvent(paypoint))
        UserInfoHelper.refreshUserInfo()
        //回调支付成功
        payCallback?.also {
            it.onPaySucceed(price)
            payCallback = null
        }
        // Per-user flag, e.g. product "coins_100" and uid "42" give key "buy_successcoins_10042".
        SPUtils.getInstance().put("buy_success" + paypoint + UserInfoHelper.getUid(), true)
        EventBus.getDefault().post(PaymentBuySuccessEvent(paypoint))
    }

    private fun log(message: String) {
        Log.e(TAG, message)
    }

    companion object {
        /**
         * Built on first getInstance with the application object as context, so the billing client
         * does not hold any Activity.
         */
        private val instanceLazy by lazy { GooglePayUtils(CustomApp.instance) }
        fun getInstance() = instanceLazy
        private const val TAG = "PayGoogleUtils"
    }
}
