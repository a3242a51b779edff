/*
 * Wraps a deferred consume request as a Callable: call() hands the stored ConsumeParams and
 * ConsumeResponseListener to BillingClientImpl.consumeInternal, and the Callable itself always
 * returns null.
 */
package com.android.billingclient.api;

import java.util.concurrent.Callable;

public final class oo00o implements Callable {
    public final BillingClientImpl OooO0Oo;
    public final ConsumeParams OooO0o0;
    public final ConsumeResponseListener OooO0o;

    public oo00o(BillingClientImpl client, ConsumeParams params, ConsumeResponseListener listener) {
        this.OooO0Oo = client;
        this.OooO0o0 = params;
        this.OooO0o = listener;
    }

    @Override
    public final Object call() throws Exception {
        this.OooO0Oo.consumeInternal(this.OooO0o0, this.OooO0o);
        return null;
    }
}
