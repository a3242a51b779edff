// Stand-in for the NetEase NIM SDK (IM sign-in and messaging, not rebuilt): observers of the sign-in status.
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.NimHost;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;

public class AuthServiceObserver {
    public void observeOnlineStatus(Observer<StatusCode> observer, boolean register) {
        NimHost.onlineStatus.register(observer, register);
    }
}
