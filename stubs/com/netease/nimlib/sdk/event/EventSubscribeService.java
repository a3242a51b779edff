// Stand-in for the NetEase NIM SDK (IM sign-in and messaging, not rebuilt): presence subscriptions. An account's online state is the one the
// backend stand-in holds (see NimHost): a subscription publishes the subscribed accounts' current state, and while the subscriber stays
// signed in, a look every few seconds publishes their changes, as online-state events to the observers of EventSubscribeServiceObserver.
// No account is refused (the answer lists the refused accounts).
package com.netease.nimlib.sdk.event;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.NimHost;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.event.model.Event;
import com.netease.nimlib.sdk.event.model.EventSubscribeRequest;
import com.netease.nimlib.sdk.event.model.NimOnlineStateEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class EventSubscribeService {
    private static final int ANDROID_CLIENT = 1;
    private static final long LOOK_EVERY_MS = 3_000;

    private final Set<String> subscribed = new LinkedHashSet<>();
    /** The backend's onlineStatus last published per account (0 offline, 1 online, 2 busy). */
    private final Map<String, Integer> published = new HashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Runnable look = this::look;
    private boolean looking;

    public InvocationFuture<List<String>> subscribeEvent(EventSubscribeRequest request) {
        subscribed.addAll(request.getPublishers());
        published.keySet().removeAll(request.getPublishers());
        if (!looking) look(); // else the next look publishes them
        return new InvocationFuture<>(new ArrayList<>());
    }

    /** This process's service, with its subscriber signed in. */
    private boolean active() {
        return NimHost.status == StatusCode.LOGINED && NIMClient.getService(EventSubscribeService.class) == this;
    }

    private void look() {
        looking = active();
        if (!looking) return;
        NimHost.askAccounts(new ArrayList<>(subscribed), known -> {
            looking = active();
            if (!looking) return;
            List<Event> events = new ArrayList<>();
            for (Map<String, Object> account : known) {
                String id = String.valueOf(account.get("accid"));
                int state = account.get("online") == null ? 0 : ((Number) account.get("online")).intValue();
                if (Objects.equals(published.put(id, state), state)) continue;
                events.add(state == 0
                        ? new Event(NimOnlineStateEvent.EVENT_TYPE, NimOnlineStateEvent.LOGOUT, id, System.currentTimeMillis(), null)
                        : new Event(NimOnlineStateEvent.EVENT_TYPE, NimOnlineStateEvent.LOGIN, id, System.currentTimeMillis(),
                                Collections.singletonMap(ANDROID_CLIENT, "{\"net_state\":-1,\"online_state\":" + (state == 2 ? 1 : 0) + "}")));
            }
            if (!events.isEmpty()) NimHost.eventChanged.notifyAll(events);
            main.postDelayed(look, LOOK_EVERY_MS);
        });
    }
}
