// Stand-in for the NetEase NIM SDK (IM sign-in and messaging, not rebuilt): the options given to NIMClient.init.
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.mixpush.MixPushConfig;

public class SDKOptions {
    public String appKey;
    public boolean disableAwake;
    public boolean sessionReadAck;
    public MixPushConfig mixPushConfig;
    public ServerAddresses serverConfig;
    public StatusBarNotificationConfig statusBarNotificationConfig;
}
