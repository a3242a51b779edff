// Stand-in for the NetEase NIM SDK (IM sign-in and messaging, not rebuilt): the entry point. init keeps the context and signs in with the
// account it is given; getService hands out the in-process services.
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.NimHost;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.event.EventSubscribeService;
import com.netease.nimlib.sdk.event.EventSubscribeServiceObserver;
import com.netease.nimlib.sdk.lifecycle.SdkLifecycleObserver;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.uinfo.UserService;

import java.util.HashMap;
import java.util.Map;

public class NIMClient {
    private static final Map<Class<?>, Object> services = new HashMap<>();

    static {
        services.put(AuthService.class, new AuthService());
        services.put(AuthServiceObserver.class, new AuthServiceObserver());
        services.put(EventSubscribeService.class, new EventSubscribeService());
        services.put(EventSubscribeServiceObserver.class, new EventSubscribeServiceObserver());
        services.put(SdkLifecycleObserver.class, new SdkLifecycleObserver());
        services.put(MsgService.class, new MsgService());
        services.put(MsgServiceObserve.class, new MsgServiceObserve());
        services.put(UserService.class, new UserService());
    }

    public static void init(Context context, LoginInfo info, SDKOptions options) {
        // A process start: no observers registered and no messages held yet.
        for (NimHost.Observers<?> o : new NimHost.Observers<?>[]{NimHost.onlineStatus, NimHost.mainProcessInit,
                NimHost.receiveMessage, NimHost.customNotification, NimHost.eventChanged}) {
            o.clear();
        }
        services.put(MsgService.class, new MsgService());
        NimHost.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        NimHost.initialized = true;
        NimHost.mainProcessInit.notifyAll(true);
        if (info != null) {
            getService(AuthService.class).login(info);
        }
    }

    public static <T> T getService(Class<T> clazz) {
        Object service = services.get(clazz);
        if (service == null) {
            throw new IllegalArgumentException("no such service: " + clazz.getName());
        }
        return clazz.cast(service);
    }

    public static StatusCode getStatus() {
        return NimHost.status;
    }

    /** Status-bar notifications are never raised by the stand-in; the switch is accepted. */
    public static void toggleNotification(boolean on) {
    }
}
