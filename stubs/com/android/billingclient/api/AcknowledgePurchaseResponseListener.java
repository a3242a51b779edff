// Stand-in for the Google Play Billing Library (a payment service, not rebuilt; nothing is ever paid): the answer to an acknowledgement.
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
