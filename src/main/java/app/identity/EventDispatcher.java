/*
 * Measures app usage time and forwards it as statistics events. The constructor starts a worker
 * thread named "EVENT-L" running a PollLoop and registers a TimeTracker for activity lifecycle
 * callbacks; both helpers receive this dispatcher. postEvent wraps a duration in a StatEvent and
 * hands it to the StatsClient listener. The one-slot eventQueue and the running flag are
 * package-visible state shared with those helpers.
 */
package app.identity;

import android.app.Application;
import android.content.Context;

import java.util.concurrent.LinkedBlockingQueue;

public class EventDispatcher {

    /**
     * Capacity 1, so it holds at most one pending item, and offer on a full queue returns false
     * instead of blocking.
     */
    final LinkedBlockingQueue eventQueue = new LinkedBlockingQueue(1);
    private final Tag2 logTag = Tag2.create("ECl");
    private final Application application;
    private final Thread worker;
    final StatsClient listener;
    private Application.ActivityLifecycleCallbacks activityCallbacks;
    volatile boolean running = true;

    public EventDispatcher(Context context, StatsClient listener) {
        application = (Application)context.getApplicationContext();
        worker = new Thread(new PollLoop(this));
        worker.setName("EVENT-L");
        this.listener = listener;
        startWorker();
    }

    private void startWorker() {
        running = true;
        worker.start();
        registerCallbacks();
    }

    private void registerCallbacks() {
        activityCallbacks = new TimeTracker(this);
        application.registerActivityLifecycleCallbacks(activityCallbacks);
    }

    /**
     * Durations below 1 ms, including zero and negatives, are dropped: 0 sends nothing, while 1500
     * sends an event with duration 1500.
     */
    public void postEvent(long durationMs) {
        if(durationMs >= 1){
           StatEvent event = StatEvent.create(durationMs);
            listener.sendCallback(event);
        }
    }
}
