// Stand-in for the Google Play Billing Library (a payment service, not rebuilt; nothing is ever paid): the answer to a product query.
package com.android.billingclient.api;

import java.util.List;

public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList);
}
