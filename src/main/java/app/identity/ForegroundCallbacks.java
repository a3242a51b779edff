/*
 * Tracks whether the app is in the foreground from activity pause and resume callbacks, delaying
 * background transitions through a main-thread Handler. A pause sets paused and schedules a
 * ResumeRunnable 500 ms later. A resume inside that window cancels it, so quick switches between
 * activities never report background. onForeground fires only when a resume follows a completed
 * background transition.
 */
package app.identity;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public abstract class ForegroundCallbacks extends LifecycleBase {
    private final Handler handler;
    private Runnable pendingTask;
    volatile boolean foreground;
    volatile boolean paused;

    /**
     * The final state is foreground true and paused false, so the first resume does not call
     * onForeground.
     */
    protected ForegroundCallbacks() {
        this.handler = new Handler(Looper.getMainLooper());
        this.pendingTask = null;
        this.foreground = false;
        this.paused = true;
        this.foreground = true;
        this.paused = false;
    }

    public abstract void onForeground(long time);

    public abstract void onBackground(long time);

    @Override
    public void onActivityPaused(Activity activity) {
        super.onActivityPaused(activity);
        this.paused = true;
        if (this.pendingTask != null) {
            this.handler.removeCallbacks(this.pendingTask);
        }
        // Any earlier pending check was removed above, so only the latest pause starts the 500 ms
        // window.
        this.pendingTask = new ResumeRunnable(this);
        this.handler.postDelayed(this.pendingTask, 500L);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        super.onActivityResumed(activity);
        // Captured before foreground is overwritten, because it decides whether onForeground is
        // called.
        boolean needForeground = foreground == false;
        this.foreground = true;
        this.paused = false;
        if (this.pendingTask != null) {
            this.handler.removeCallbacks(this.pendingTask);
            this.pendingTask = null;
        }
        if (needForeground) {
            this.onForeground(System.currentTimeMillis());
        }
    }
}
