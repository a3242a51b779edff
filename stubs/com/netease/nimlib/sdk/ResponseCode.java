// Stand-in for the NetEase NIM SDK (IM sign-in and messaging, not rebuilt): result codes handed to callbacks.
package com.netease.nimlib.sdk;

public interface ResponseCode {
    short RES_SUCCESS = 200;
    short RES_EXCEPTION = 1000;
}
