/*
 * Offers the advertising ID to the shared queue under "ga", or null when no info is available or
 * the limited flag is set.
 */
package app.identity;

import android.util.Pair;

import java.util.concurrent.LinkedBlockingQueue;

class StringOfferTask implements Runnable {
    final TaskCallbackRunner owner;
    final LinkedBlockingQueue queue;

    StringOfferTask(TaskCallbackRunner taskDispatcher, LinkedBlockingQueue queue) {
        this.owner = taskDispatcher;
        this.queue = queue;
    }

    @Override
    public void run() {
        AdIdProvider.AdIdInfo adInfo = AdIdProvider.getInfo(this.owner.dispatcher.context);
        String adId = (adInfo == null || adInfo.isLimited()) ? null : adInfo.getId();
        this.queue.offer(Pair.create("ga", adId));
    }
}
