// Stand-in for the NetEase NIM SDK (IM sign-in and messaging, not rebuilt): a request answer that could be aborted (the stand-in answers at once).
package com.netease.nimlib.sdk;

public class AbortableFuture<T> extends InvocationFuture<T> {
    public AbortableFuture(T result) {
        super(result);
    }
}
