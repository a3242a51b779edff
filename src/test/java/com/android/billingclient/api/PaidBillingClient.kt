/*
 * Swaps the BillingClient inside GooglePayUtils, by reflection, for a client that is always
 * connected, offers each product it is asked about and answers every purchase flow with a
 * purchase. Callbacks are posted to the main looper rather than called inline, so results appear
 * only after that looper runs. Consumed tokens are recorded for assertions, and install returns an
 * action that puts the previous client back.
 */
package com.android.billingclient.api

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.client.tarot.android.utils.pay.GooglePayUtils
import org.json.JSONObject

/**
 * Test double of the Play store, put in place of the billing stand-in (which answers unpaid) by
 * the tests alone: it offers whatever product is asked for and every purchase flow ends paid.
 */
class PaidBillingClient private constructor(private val listener: PurchasesUpdatedListener) : BillingClient() {
    private val main = Handler(Looper.getMainLooper())
    private val ok = BillingResult(BillingResponseCode.OK, "")
    /**
     * Remembers the first product id of the last details query, and launchBillingFlow builds its
     * purchase for that id.
     */
    private var offered: String? = null
    val consumed = mutableListOf<String>()

    override fun getConnectionState() = ConnectionState.CONNECTED
    override fun startConnection(listener: BillingClientStateListener) { main.post { listener.onBillingSetupFinished(ok) } }
    override fun endConnection() {}
    override fun isFeatureSupported(feature: String) = ok
    override fun querySkuDetailsAsync(params: SkuDetailsParams, listener: SkuDetailsResponseListener) {}

    override fun queryProductDetailsAsync(params: QueryProductDetailsParams, listener: ProductDetailsResponseListener) {
        val products = params.productList.map { ProductDetails(it.productId, it.productType, null) }
        offered = products.firstOrNull()?.productId
        main.post { listener.onProductDetailsResponse(ok, products) }
    }

    override fun queryPurchasesAsync(skuType: String, listener: PurchasesResponseListener) { main.post { listener.onQueryPurchasesResponse(ok, mutableListOf()) } }

    override fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        // The token is token- plus the offered id, e.g. token-candle_1 when candle_1 was queried,
        // and orderId is the same for every purchase.
        val json = JSONObject().put("orderId", "GPA.0001").put("productId", offered).put("purchaseToken", "token-$offered").put("purchaseState", 1)
        main.post { listener.onPurchasesUpdated(ok, mutableListOf(Purchase(json.toString(), "signature"))) }
        return ok
    }

    override fun acknowledgePurchase(params: AcknowledgePurchaseParams, listener: AcknowledgePurchaseResponseListener) { main.post { listener.onAcknowledgePurchaseResponse(ok) } }

    override fun consumeAsync(params: ConsumeParams, listener: ConsumeResponseListener) {
        consumed += params.purchaseToken
        main.post { listener.onConsumeResponse(ok, params.purchaseToken) }
    }

    companion object {
        private val field = GooglePayUtils::class.java.getDeclaredField("billingClient").apply { isAccessible = true }

        /** Puts a paid store in GooglePayUtils' place; the returned action puts the stand-in back. */
        fun install(): Pair<PaidBillingClient, () -> Unit> {
            val pay = GooglePayUtils.getInstance()
            val standIn = field.get(pay)
            // Takes the listener from the replaced client so purchase updates reach the same
            // listener that client was built with.
            val listener = standIn.javaClass.getDeclaredField("purchasesUpdatedListener").apply { isAccessible = true }.get(standIn)
            val paid = PaidBillingClient(listener as PurchasesUpdatedListener)
            field.set(pay, paid)
            // Run the returned action after the test; until then, the paid client stays in the
            // GooglePayUtils instance and is seen by later tests.
            return paid to { field.set(pay, standIn) }
        }
    }
}
