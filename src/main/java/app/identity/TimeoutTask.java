/*
 * Registers the dispatcher's registry with the context, then offers its value to the shared queue
 * under "oa".
 */
package app.identity;

import android.util.Pair;

import java.util.concurrent.LinkedBlockingQueue;

class TimeoutTask implements Runnable {
    final TaskCallbackRunner owner;
    final LinkedBlockingQueue queue;

    TimeoutTask(TaskCallbackRunner taskDispatcher, LinkedBlockingQueue queue) {
        this.owner = taskDispatcher;
        this.queue = queue;
    }

    @Override
    public void run() {
        // register must run before getValue, which reads the value registration produces.
        this.owner.dispatcher.registry.register(this.owner.dispatcher.context);
        String installId = this.owner.dispatcher.registry.getValue();
        this.queue.offer(Pair.create("oa", installId));
    }
}
