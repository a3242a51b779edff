// Stand-in for the NetEase NIM SDK (IM sign-in and messaging, not rebuilt): the online-state event type and the clients it names online.
package com.netease.nimlib.sdk.event.model;

import java.util.ArrayList;
import java.util.List;

public class NimOnlineStateEvent {
    public static final int EVENT_TYPE = 1;
    public static final int LOGIN = 1;
    public static final int LOGOUT = 2;

    public static boolean isOnlineStateEvent(Event event) {
        return event != null && event.getEventType() == EVENT_TYPE;
    }

    /** The clients with a config on an online event; null when the event is no online event. */
    public static List<Integer> getOnlineClients(Event event) {
        if (!isOnlineStateEvent(event) || event.getEventValue() != LOGIN || event.getConfigByClients() == null) {
            return null;
        }
        return new ArrayList<>(event.getConfigByClients().keySet());
    }
}
