/*
 * Runs 500 ms after an activity pause. If no resume has cleared paused meanwhile, it marks the app
 * as background and calls onBackground with the current time.
 */
package app.identity;

class ResumeRunnable implements Runnable {
    final ForegroundCallbacks owner;

    ResumeRunnable(ForegroundCallbacks owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Checking foreground as well keeps onBackground from firing twice without a resume in
        // between.
        if (owner.foreground && owner.paused) {
            owner.foreground = false;
            owner.onBackground(System.currentTimeMillis());
        }
    }
}
