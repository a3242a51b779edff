// Stand-in for the NetEase NIM SDK (IM sign-in and messaging, not rebuilt): how status-bar notifications are folded.
package com.netease.nimlib.sdk;

public enum NotificationFoldStyle {
    ALL, EXPAND, CONTACT
}
