/*
 * Checks, with the dispatcher's context, whether the device serial counts as invalid, and offers
 * the result to the shared queue under "si" as the string "true" or "false".
 */
package app.identity;

import android.util.Pair;

import java.util.concurrent.LinkedBlockingQueue;

class FlagOfferTask implements Runnable {
    final TaskCallbackRunner owner;
    final LinkedBlockingQueue queue;

    FlagOfferTask(TaskCallbackRunner taskDispatcher, LinkedBlockingQueue queue) {
        this.owner = taskDispatcher;
        this.queue = queue;
    }

    @Override
    public void run() {
        boolean isInvalidSerial = SortableItem.getInstance().isInvalidSerial(this.owner.dispatcher.context);
        this.queue.offer(Pair.create("si", String.valueOf(isInvalidSerial)));
    }
}
