// Stand-in for the Google Play Billing Library (a payment service, not rebuilt; nothing is ever paid): told how the connection set-up ended.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
