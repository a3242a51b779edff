// Stand-in for the NetEase NIM SDK (IM sign-in and messaging, not rebuilt): a presence event published by an account.
package com.netease.nimlib.sdk.event.model;

import java.util.Map;

public class Event {
    private final int eventType;
    private final int eventValue;
    private final String publisherAccount;
    private final long publishTime;
    private final Map<Integer, String> configByClient;

    public Event(int eventType, int eventValue, String publisherAccount, long publishTime,
                 Map<Integer, String> configByClient) {
        this.eventType = eventType;
        this.eventValue = eventValue;
        this.publisherAccount = publisherAccount;
        this.publishTime = publishTime;
        this.configByClient = configByClient;
    }

    public int getEventType() {
        return eventType;
    }

    public int getEventValue() {
        return eventValue;
    }

    public String getPublisherAccount() {
        return publisherAccount;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public Map<Integer, String> getConfigByClients() {
        return configByClient;
    }

    public String getConfigByClient(int clientType) {
        return configByClient == null ? null : configByClient.get(clientType);
    }
}
