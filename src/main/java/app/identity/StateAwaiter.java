/*
 * Lets callers wait, up to a timeout, for initialization to finish. await drops a token into a
 * one-slot queue, which another thread can take with pollSignal as a request. It then blocks on a
 * latch that signalReady releases. setState stores progress as an InitStatus, and the query
 * methods read it back.
 */
package app.identity;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class StateAwaiter {

    private volatile InitStatus state = null;

    private final CountDownLatch readyLatch = new CountDownLatch(1);
    private final LinkedBlockingQueue signalQueue = new LinkedBlockingQueue(1);
    private final Object lock = new Object();

    public void await(long timeoutMs) {
        // Waits only while the state is unset, UNINITIALIZED or INITIALIZING; in any other state
        // it returns at once.
        if (state == null || state == InitStatus.UNINITIALIZED || state == InitStatus.INITIALIZING) {
            // The queue holds a single token, so repeated awaits before it is polled add nothing.
            signalQueue.offer(lock);
            try {
                // The latch's boolean result is ignored, so a timeout returns just like success;
                // callers check isReady afterwards.
                readyLatch.await(timeoutMs, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public synchronized void setState(InitStatus newState) {
        this.state = newState;

    }

    public boolean isReady() {
        return state == InitStatus.SUCCEEDED;
    }

    public Object pollSignal(long timeoutSeconds) throws InterruptedException {
        return signalQueue.poll(timeoutSeconds, TimeUnit.SECONDS);
    }

    public synchronized InitStatus getState() {
        return state;
    }

    public boolean isTerminal() {
        return state == InitStatus.ERROR || state == InitStatus.SUCCEEDED;
    }

    public void signalReady() {
        // After the first call the latch stays open, so every later await returns immediately.
        readyLatch.countDown();
    }
}
