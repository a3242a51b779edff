// Stand-in for the NetEase NIM SDK (IM sign-in and messaging, not rebuilt): the status-bar notification settings.
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.msg.constant.NotificationExtraTypeEnum;

public class StatusBarNotificationConfig {
    public int ledARGB = -1;
    public int ledOnMs = -1;
    public int ledOffMs = -1;
    public boolean showBadge = true;
    public NotificationFoldStyle notificationFoldStyle = NotificationFoldStyle.ALL;
    public NotificationExtraTypeEnum notificationExtraType = NotificationExtraTypeEnum.MESSAGE;
}
