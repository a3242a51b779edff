// Stand-in for the NetEase NIM SDK (IM sign-in and messaging, not rebuilt): the in-process host that the stand-in's services share: the
// sign-in state, the observers registered on them, and the messages sent in this process. The accounts (profile and online state) are
// the ones the app's backend registered: the backend stand-in answers them at the app's server setting.
package com.netease.nimlib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.config.ApiConfig;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.event.model.Event;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public final class NimHost {
    public static Context context;
    public static boolean initialized;
    public static StatusCode status = StatusCode.UNLOGIN;
    public static String account;

    public static final Observers<StatusCode> onlineStatus = new Observers<>();
    public static final Observers<Boolean> mainProcessInit = new Observers<>();
    public static final Observers<List<IMMessage>> receiveMessage = new Observers<>();
    public static final Observers<CustomNotification> customNotification = new Observers<>();
    public static final Observers<List<Event>> eventChanged = new Observers<>();

    /** The status changes and every status observer registered now is told, on the main thread. */
    public static void setStatus(StatusCode code) {
        status = code;
        for (Observer<StatusCode> observer : onlineStatus.list) onlineStatus.notifyOne(observer, code);
    }

    /** Back to a process with no sign-in and no observers. */
    public static void reset() {
        status = StatusCode.UNLOGIN;
        account = null;
        onlineStatus.list.clear();
        mainProcessInit.list.clear();
        receiveMessage.list.clear();
        customNotification.list.clear();
        eventChanged.list.clear();
    }

    /**
     * Asks the backend stand-in, on a worker thread, for the accounts it holds of [accounts] (accid, name, icon, online); [answer] gets
     * them on the main thread, none when the server cannot be reached.
     */
    public static void askAccounts(Collection<String> accounts, Consumer<List<Map<String, Object>>> answer) {
        new Thread(() -> {
            List<Map<String, Object>> found = new ArrayList<>();
            try (InputStream in = URI.create(ApiConfig.getAppBaseUrl()).resolve("/nim/accounts?accids=" + String.join(",", accounts))
                    .toURL().openStream()) {
                found = new Gson().fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8),
                        new TypeToken<List<Map<String, Object>>>() { }.getType());
            } catch (IOException | RuntimeException e) {
                // no server at the setting: no account is known
            }
            final List<Map<String, Object>> result = found;
            new Handler(Looper.getMainLooper()).post(() -> answer.accept(result));
        }, "nim-accounts").start();
    }

    private NimHost() {
    }

    /** Observers registered (register true) or removed (register false); told on the main thread. */
    public static final class Observers<T> {
        private final List<Observer<T>> list = new CopyOnWriteArrayList<>();

        public void register(Observer<T> observer, boolean register) {
            if (observer == null) {
                return;
            }
            if (!register) {
                list.remove(observer);
            } else if (!list.contains(observer)) {
                list.add(observer);
            }
        }

        public void notifyAll(final T value) {
            new Handler(Looper.getMainLooper()).post(() -> {
                for (Observer<T> observer : list) {
                    observer.onEvent(value);
                }
            });
        }

        public void notifyOne(final Observer<T> observer, final T value) {
            new Handler(Looper.getMainLooper()).post(() -> observer.onEvent(value));
        }
    }
}
