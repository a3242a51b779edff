/*
 * Runs background tasks on a shared pool whose threads are named and swallow exceptions. A task
 * runs on a core thread if one is free, otherwise waits in a one-slot queue, otherwise gets an
 * extra thread up to maxPoolSize, and otherwise gets its own standalone thread from the rejection
 * handler.
 */
package app.util2;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * @desc 线程池
 */
public class ThreadPool {
    // cpu 数
    private static final int cpuCount = Runtime.getRuntime().availableProcessors();
    /**
     * Between 2 and 4 core threads: 8 CPUs give min(7, 4) = 4, and 2 CPUs give max(2, 1) = 2;
     * maxPoolSize for 8 CPUs is 17.
     */
    private static final int corePoolSize = Math.max(2, Math.min(cpuCount - 1, 4));
    // 最大容量
    private static final int maxPoolSize = cpuCount * 2 + 1;
    /**
     * With capacity 1, a second task waiting while all core threads are busy already makes the
     * pool add threads beyond the core size.
     */
    private static BlockingQueue<Runnable> workQueue = new ArrayBlockingQueue<>(1);
    private static ThreadPoolExecutor threadPool;
    private static ThreadFactory threadFactory;

    static {
        // 采用静态工厂对象创建线程，统一线程名
        threadFactory = new ThreadFactory() {
            private final AtomicInteger threadCount = new AtomicInteger();

            @Override
            public Thread newThread(Runnable r) {
                // Names carry a running counter plus the max and core sizes, such as
                // core-threadPool-thread:0,17,4 on 8 CPUs.
                return new SafeThread(r, "core-threadPool-thread:" + threadCount.getAndIncrement() + "," + maxPoolSize + "," + corePoolSize);

            }

        };
        // 生成线程池
        threadPool = new SafeThreadPoolExecutor(corePoolSize, maxPoolSize, 2, TimeUnit.SECONDS, workQueue, threadFactory);
        // 设置拒绝策略
        threadPool.setRejectedExecutionHandler(new SpawnOnRejectHandler());
    }

    private static final class SafeThreadPoolExecutor extends ThreadPoolExecutor {
        public SafeThreadPoolExecutor(int corePoolSize, int maxPoolSize, long keepAliveTime, TimeUnit timeunit, BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory) {
            super(corePoolSize, maxPoolSize, keepAliveTime, timeunit, workQueue, threadFactory);
        }

        /**
         * Any throwable from execute is swallowed, so execute2 callers never see a failure.
         */
        @Override
        public void execute(Runnable command) {
            try {
                super.execute(command);
            } catch (Throwable ex) {
            }
        }
    }

    private static final class SpawnOnRejectHandler implements RejectedExecutionHandler {
        SpawnOnRejectHandler() {
        }

        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
            try {
                new SafeThread(r, "rejected-threadPool-thread").start();
            } catch (Throwable errorCause) {
                new StringBuilder().append("errorCause:%s").append(errorCause.getMessage());
            }

        }
    }

    private static final class SafeThread extends Thread {
        SafeThread(Runnable runnable, String threadName) {
            super(runnable, threadName);
        }

        @Override
        public void run() {
            try {
                super.run();
            } catch (Throwable ex) {
            }
        }

        @Override
        public synchronized void start() {
            try {
                super.start();
            } catch (Throwable t) {
            }
        }
    }

    public static void execute2(Runnable task) {
        threadPool.execute(task);
    }
}
