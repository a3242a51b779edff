// Stand-in for the NetEase NIM SDK (IM sign-in and messaging, not rebuilt): the in-process host that the stand-in's services share: the
// sign-in state, the observers registered on them, and the messages sent in this process.
package com.netease.nimlib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.event.model.Event;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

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

    /** The status changes and every status observer is told, on the main thread. */
    public static void setStatus(StatusCode code) {
        status = code;
        onlineStatus.notifyAll(code);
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

        public void clear() {
            list.clear();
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
