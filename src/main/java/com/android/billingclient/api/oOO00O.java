package com.android.billingclient.api;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Defers one client call; when run it passes the stored type, list and listener, with null as the
 * third argument.
 */
public final class oOO00O implements Callable {
    public final OooOO0_2 OooO0Oo;
    public final String OooO0o0;
    public final List OooO0o;
    public final oo000o_2 OooO0oO;

    public oOO00O(OooOO0_2 client, String skuType, List skuList, String extra, oo000o_2 listener) {
        this.OooO0Oo = client;
        this.OooO0o0 = skuType;
        this.OooO0o = skuList;
        this.OooO0oO = listener;
    }

    @Override
    public final Object call() throws Exception {
        this.OooO0Oo.OoooO0(this.OooO0o0, this.OooO0o, null, this.OooO0oO);
        return null;
    }
}
