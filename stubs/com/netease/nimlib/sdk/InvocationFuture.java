// Stand-in for the NetEase NIM SDK (IM sign-in and messaging, not rebuilt): the pending answer of a request; the stand-in answers at once,
// or, where it asks the backend stand-in, once that answers; always on the main thread.
package com.netease.nimlib.sdk;

import android.os.Handler;
import android.os.Looper;

public class InvocationFuture<T> {
    private T result;
    private boolean answered;
    private RequestCallback<T> callback;

    public InvocationFuture(T result) {
        this.result = result;
        answered = true;
    }

    /** An answer still to come, given on the main thread by {@link #answer}. */
    public InvocationFuture() {
    }

    public void answer(T result) {
        this.result = result;
        answered = true;
        deliver();
    }

    public void setCallback(final RequestCallback<T> callback) {
        this.callback = callback;
        deliver();
    }

    private void deliver() {
        final RequestCallback<T> callback = this.callback;
        if (callback != null && answered) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(result));
        }
    }
}
