/*
 * Wraps a deferred SKU details query as a Callable: call() forwards the stored SKU type, SKU list
 * and listener to BillingClientImpl.querySkuDetailsInternal, passing null as the third argument,
 * and returns null.
 */
package com.android.billingclient.api;

import java.util.List;
import java.util.concurrent.Callable;

public final class oOO00O implements Callable {
    public final BillingClientImpl OooO0Oo;
    public final String OooO0o0;
    public final List OooO0o;
    public final SkuDetailsResponseListener OooO0oO;

    public oOO00O(BillingClientImpl client, String skuType, List skuList, String extra, SkuDetailsResponseListener listener) {
        this.OooO0Oo = client;
        this.OooO0o0 = skuType;
        this.OooO0o = skuList;
        this.OooO0oO = listener;
    }

    @Override
    public final Object call() throws Exception {
        this.OooO0Oo.querySkuDetailsInternal(this.OooO0o0, this.OooO0o, null, this.OooO0oO);
        return null;
    }
}
