// Stand-in for the Google Play Billing Library (a payment service, not rebuilt; nothing is ever paid): told of the outcome of a purchase flow.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
