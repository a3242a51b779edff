// Stand-in for the ThinkingData analytics SDK (an analytics service, not rebuilt; nothing is sent): an SDK instance: its project token and the ids of the user.
package cn.thinkingdata.android;

import java.util.UUID;

public class ThinkingAnalyticsSDK {
    private final String token;
    private final String distinctId = UUID.randomUUID().toString();
    private String loginId;

    public ThinkingAnalyticsSDK(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public String getDistinctId() {
        return distinctId;
    }

    public String getLoginId() {
        return loginId;
    }
}
