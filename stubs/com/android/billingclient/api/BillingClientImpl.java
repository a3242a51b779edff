// Stand-in for the Google Play Billing Library (a payment service, not rebuilt; nothing is ever paid): the client. The connection succeeds, but the store offers no
// products (queries answer OK with none), there are no purchases, a purchase flow ends with
// ITEM_UNAVAILABLE and acknowledging or consuming answers ITEM_NOT_OWNED. Calls run on a background
// thread (through the library's own callables oo00o and oOO00O) and answer on the main thread.
package com.android.billingclient.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

class BillingClientImpl extends BillingClient {
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private volatile int connectionState = ConnectionState.DISCONNECTED;

    BillingClientImpl(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    private static BillingResult result(int responseCode, String debugMessage) {
        return new BillingResult(responseCode, debugMessage);
    }

    private BillingResult connectionResult() {
        return connectionState == ConnectionState.CONNECTED ? null
                : result(BillingResponseCode.SERVICE_DISCONNECTED, "Service is not connected.");
    }

    @Override
    public int getConnectionState() {
        return connectionState;
    }

    @Override
    public void startConnection(final BillingClientStateListener listener) {
        // Any call here connects and reports OK, even after endConnection; the real client refuses
        // to reuse a closed client (SERVICE_DISCONNECTED) and answers DEVELOPER_ERROR while a
        // connection is still being made.
        connectionState = ConnectionState.CONNECTED;
        main.post(() -> listener.onBillingSetupFinished(result(BillingResponseCode.OK, "")));
    }

    @Override
    public void endConnection() {
        connectionState = ConnectionState.CLOSED;
    }

    @Override
    public BillingResult isFeatureSupported(String feature) {
        BillingResult notConnected = connectionResult();
        // Once connected, every feature name counts as supported; the real client answers feature
        // by feature.
        return notConnected != null ? notConnected : result(BillingResponseCode.OK, "");
    }

    @Override
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        executor.submit(new oOO00O(this, params.getSkuType(), params.getSkusList(), null, listener));
    }

    /** Runs on the background thread: no SKU is offered. */
    void querySkuDetailsInternal(String skuType, List<String> skusList, String extra, final SkuDetailsResponseListener listener) {
        final BillingResult notConnected = connectionResult();
        main.post(() -> listener.onSkuDetailsResponse(
                notConnected != null ? notConnected : result(BillingResponseCode.OK, ""), new ArrayList<>()));
    }

    @Override
    public void queryProductDetailsAsync(QueryProductDetailsParams params, final ProductDetailsResponseListener listener) {
        final BillingResult notConnected = connectionResult();
        main.post(() -> listener.onProductDetailsResponse(
                notConnected != null ? notConnected : result(BillingResponseCode.OK, ""), new ArrayList<>()));
    }

    @Override
    public void queryPurchasesAsync(String skuType, final PurchasesResponseListener listener) {
        final BillingResult notConnected = connectionResult();
        main.post(() -> listener.onQueryPurchasesResponse(
                notConnected != null ? notConnected : result(BillingResponseCode.OK, ""), new ArrayList<>()));
    }

    @Override
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        BillingResult notConnected = connectionResult();
        // The activity and params are ignored and no purchase screen opens, unlike the real
        // client.
        final BillingResult answer = notConnected != null ? notConnected
                : result(BillingResponseCode.ITEM_UNAVAILABLE, "The item is not available for purchase.");
        main.post(() -> purchasesUpdatedListener.onPurchasesUpdated(answer, null));
        return answer;
    }

    @Override
    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener listener) {
        final BillingResult notConnected = connectionResult();
        // The params are never read, so an empty purchase token is not rejected here as the real
        // client does.
        main.post(() -> listener.onAcknowledgePurchaseResponse(
                notConnected != null ? notConnected : result(BillingResponseCode.ITEM_NOT_OWNED, "Item is not owned.")));
    }

    @Override
    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        executor.submit(new oo00o(this, params, listener));
    }

    /** Runs on the background thread: nothing was bought, so nothing can be consumed. */
    void consumeInternal(final ConsumeParams params, final ConsumeResponseListener listener) {
        final BillingResult notConnected = connectionResult();
        main.post(() -> listener.onConsumeResponse(
                notConnected != null ? notConnected : result(BillingResponseCode.ITEM_NOT_OWNED, "Item is not owned."),
                params.getPurchaseToken()));
    }
}
