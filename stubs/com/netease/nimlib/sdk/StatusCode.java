// Stand-in for the NetEase NIM SDK (IM sign-in and messaging, not rebuilt): the sign-in status.
package com.netease.nimlib.sdk;

public enum StatusCode {
    INVALID, UNLOGIN, NET_BROKEN, CONNECTING, LOGINING, LOGINED, KICKOUT, FORBIDDEN
}
