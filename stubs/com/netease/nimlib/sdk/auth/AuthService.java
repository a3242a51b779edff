// Stand-in for the NetEase NIM SDK (IM sign-in and messaging, not rebuilt): sign-in. login answers with the account it was given and the
// status becomes LOGINED (status observers are told).
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.NimHost;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.StatusCode;

public class AuthService {
    public AbortableFuture<LoginInfo> login(LoginInfo info) {
        NimHost.account = info.getAccount();
        NimHost.setStatus(StatusCode.LOGINED);
        return new AbortableFuture<>(info);
    }

    public void logout() {
        NimHost.account = null;
        NimHost.setStatus(StatusCode.UNLOGIN);
    }
}
