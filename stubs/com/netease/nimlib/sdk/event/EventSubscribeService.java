// Stand-in for the NetEase NIM SDK (IM sign-in and messaging, not rebuilt): presence subscriptions. There is no presence server: a
// subscription succeeds and no account is refused (the answer lists the refused accounts).
package com.netease.nimlib.sdk.event;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.event.model.EventSubscribeRequest;

import java.util.ArrayList;
import java.util.List;

public class EventSubscribeService {
    public InvocationFuture<List<String>> subscribeEvent(EventSubscribeRequest request) {
        return new InvocationFuture<>(new ArrayList<>());
    }
}
