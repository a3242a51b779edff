// Stand-in for the NetEase NIM SDK (IM sign-in and messaging, not rebuilt): what a notification's intent extra carries.
package com.netease.nimlib.sdk.msg.constant;

public enum NotificationExtraTypeEnum {
    MESSAGE, JSON_ARR_STR
}
