// Stand-in for the NetEase NIM SDK (IM sign-in and messaging, not rebuilt): observers of the sign-in status. Each is told of the changes
// made while it is registered; one registered while signed in is told at once that the status is LOGINED.
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.NimHost;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;

public class AuthServiceObserver {
    public void observeOnlineStatus(Observer<StatusCode> observer, boolean register) {
        NimHost.onlineStatus.register(observer, register);
        if (register && observer != null && NimHost.status == StatusCode.LOGINED) {
            NimHost.onlineStatus.notifyOne(observer, StatusCode.LOGINED);
        }
    }
}
