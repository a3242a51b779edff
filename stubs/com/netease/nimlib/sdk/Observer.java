// Stand-in for the NetEase NIM SDK (IM sign-in and messaging, not rebuilt): an observer told of SDK events.
package com.netease.nimlib.sdk;

public interface Observer<T> extends java.io.Serializable {
    void onEvent(T t);
}
