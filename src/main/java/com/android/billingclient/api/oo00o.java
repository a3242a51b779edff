package com.android.billingclient.api;

import java.util.concurrent.Callable;

/**
 * Defers one client call with the stored params and listener; call always returns null.
 */
public final class oo00o implements Callable {
    public final OooOO0_2 OooO0Oo;
    public final OooOOOO_2 OooO0o0;
    public final OooOo00_2 OooO0o;

    public oo00o(OooOO0_2 client, OooOOOO_2 params, OooOo00_2 listener) {
        this.OooO0Oo = client;
        this.OooO0o0 = params;
        this.OooO0o = listener;
    }

    @Override
    public final Object call() throws Exception {
        this.OooO0Oo.Oooo(this.OooO0o0, this.OooO0o);
        return null;
    }
}
