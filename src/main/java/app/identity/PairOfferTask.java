/*
 * Reads a value through the outer runner's dispatcher deviceInfo and offers it to the given queue
 * as a Pair tagged "aI".
 */
package app.identity;

import android.util.Pair;

import java.util.concurrent.LinkedBlockingQueue;

class PairOfferTask implements Runnable {
    final TaskCallbackRunner outer;
    final LinkedBlockingQueue queue;

    PairOfferTask(TaskCallbackRunner outer, LinkedBlockingQueue queue) {
        this.outer = outer;
        this.queue = queue;
    }

    @Override
    public void run() {
        String value = this.outer.dispatcher.deviceInfo.readValue();
        // offer never blocks; if the queue is bounded and full, the pair is not added.
        this.queue.offer(Pair.create("aI", value));
    }

}
