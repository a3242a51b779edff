/*
 * Reads the stored entry and offers exactly one pair to the queue, so a consumer taking from it
 * always gets a value. That pair is "pbH" with the value for a type-2 entry, "pbT" with the key
 * for a type-1 entry, or "pbT" with null otherwise.
 */
package app.identity;

import android.util.Pair;

import java.util.concurrent.LinkedBlockingQueue;

class PbOfferTask implements Runnable {
    final ServiceTaskRunner owner;
    final LinkedBlockingQueue queue;

    PbOfferTask(ServiceTaskRunner task, LinkedBlockingQueue queue) {
        this.owner = task;
        this.queue = queue;
    }

    @Override
    public void run() {
        CachedEntry data = this.owner.service.storage.fetchData(true);
        // Type 2 is checked first, so an entry that has both types is sent as "pbH".
        if (data != null && data.hasType(2)) {
            this.queue.offer(Pair.create("pbH", data.getValue()));
        } else if (data == null || !data.hasType(1)) {
            this.queue.offer(Pair.create("pbT", null));
        } else {
            this.queue.offer(Pair.create("pbT", data.getKey()));
        }
    }
}
