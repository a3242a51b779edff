// Stand-in for the NetEase NIM SDK (IM sign-in and messaging, not rebuilt): observers of presence events.
package com.netease.nimlib.sdk.event;

import com.netease.nimlib.NimHost;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.event.model.Event;

import java.util.List;

public class EventSubscribeServiceObserver {
    public void observeEventChanged(Observer<List<Event>> observer, boolean register) {
        NimHost.eventChanged.register(observer, register);
    }
}
