/*
 * Process-wide bounded thread pool that runs submitted Runnables off the calling thread. The one
 * instance is created lazily through a holder class and also keeps a Handler bound to the main
 * looper.
 */
package app.util;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 异步任务
 *
 */
public final class BackgroundExecutor {

    private final ThreadPoolExecutor threadPool;

    private final Handler mainHandler;

    /**
     * The JVM creates the instance the first time Holder is initialized, which happens on this
     * first call, and class initialization runs only once, so no explicit lock is needed.
     */
    public static BackgroundExecutor getInstance() {
        return Holder.instance;
    }

    /**
     * A null runnable is silently ignored. Tasks beyond the core thread count wait in the queue
     * first. Extra threads start only once the queue holds 128 tasks, and when all maximumPoolSize
     * threads are busy and the queue is full, the pool's default policy throws
     * RejectedExecutionException.
     */
    public void execute(Runnable runnable) {
        if (runnable != null) threadPool.execute(runnable);
    }

    private BackgroundExecutor() {
        mainHandler = new Handler(Looper.getMainLooper());
        ThreadFactory threadFactory = new ThreadFactory() {
            private final AtomicInteger threadCount = new AtomicInteger(1);
            @Override
            public Thread newThread(Runnable runnable) {
                return new Thread(runnable, "AsyncTask #" + threadCount.getAndIncrement());
            }
        };
        int cpuCount = Runtime.getRuntime().availableProcessors();
        // Core size is clamped to 2..4. For 8 CPUs it is max(2, min(7, 4)) = 4 with a maximum of
        // 17; for 1 CPU it is max(2, 0) = 2 with a maximum of 3.
        int corePoolSize = Math.max(2, Math.min(cpuCount - 1, 4));
        int maximumPoolSize = cpuCount * 2 + 1;
        int keepAliveSeconds = 30;
        BlockingQueue<Runnable> blockingQueue = new LinkedBlockingQueue<>(128);
        threadPool = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveSeconds, TimeUnit.SECONDS, blockingQueue, threadFactory);
        // Core threads also end after 30 idle seconds, so an idle pool can shrink to zero threads.
        threadPool.allowCoreThreadTimeOut(true);
    }

    private static class Holder {
        @SuppressLint("StaticFieldLeak")
        private static final BackgroundExecutor instance = new BackgroundExecutor();
    }
}
