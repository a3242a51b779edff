// Stand-in for the Google Play Billing Library (a payment service, not rebuilt; nothing is ever paid): the answer to a purchases query.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
