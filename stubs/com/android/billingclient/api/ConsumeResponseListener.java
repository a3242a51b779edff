// Stand-in for the Google Play Billing Library (a payment service, not rebuilt; nothing is ever paid): the answer to a consumption.
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
