// Stand-in for the NetEase NIM SDK (IM sign-in and messaging, not rebuilt): the callback of an SDK request.
package com.netease.nimlib.sdk;

public interface RequestCallback<T> {
    void onSuccess(T param);

    void onFailed(int code);

    void onException(Throwable exception);
}
