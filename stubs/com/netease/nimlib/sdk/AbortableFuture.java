// Stand-in for the NetEase NIM SDK (IM sign-in and messaging, not rebuilt): a request answer that could be aborted (nothing is pending in the stand-in).
package com.netease.nimlib.sdk;

public class AbortableFuture<T> extends InvocationFuture<T> {
    public AbortableFuture(T result) {
        super(result);
    }

    public boolean abort() {
        return false;
    }
}
