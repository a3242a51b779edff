// Stand-in for the NetEase NIM SDK (IM sign-in and messaging, not rebuilt): observers of the SDK's start; one registered after init is told
// at once that the main process started.
package com.netease.nimlib.sdk.lifecycle;

import com.netease.nimlib.NimHost;
import com.netease.nimlib.sdk.Observer;

public class SdkLifecycleObserver {
    public void observeMainProcessInitCompleteResult(Observer<Boolean> observer, boolean register) {
        NimHost.mainProcessInit.register(observer, register);
        if (register && observer != null && NimHost.initialized) {
            NimHost.mainProcessInit.notifyOne(observer, true);
        }
    }
}
