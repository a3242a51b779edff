// Stand-in for the NetEase NIM SDK (IM sign-in and messaging, not rebuilt): a custom (non-message) notification.
package com.netease.nimlib.sdk.msg.model;

import java.util.Map;

public class CustomNotification implements java.io.Serializable {
    private final String fromAccount;
    private final String content;
    private final Map<String, Object> pushPayload;

    public CustomNotification(String fromAccount, String content, Map<String, Object> pushPayload) {
        this.fromAccount = fromAccount;
        this.content = content;
        this.pushPayload = pushPayload;
    }

    public String getFromAccount() {
        return fromAccount;
    }

    public String getContent() {
        return content;
    }

    public Map<String, Object> getPushPayload() {
        return pushPayload;
    }
}
