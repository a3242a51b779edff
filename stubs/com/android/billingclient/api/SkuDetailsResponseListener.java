// Stand-in for the Google Play Billing Library (a payment service, not rebuilt; nothing is ever paid): the answer to a SKU query.
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
