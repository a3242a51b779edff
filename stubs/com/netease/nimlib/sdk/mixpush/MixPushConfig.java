// Stand-in for the NetEase NIM SDK (IM sign-in and messaging, not rebuilt): the third-party push settings.
package com.netease.nimlib.sdk.mixpush;

public class MixPushConfig {
    public String fcmCertificateName;
}
