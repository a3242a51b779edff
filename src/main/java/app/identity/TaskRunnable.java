/*
 * Passes its int argument to BaseTask's constructor and leaves run() for subclasses to implement.
 */
package app.identity;

public abstract class TaskRunnable extends BaseTask implements Runnable {
    protected TaskRunnable(int i) {
        super(i);
    }
}
