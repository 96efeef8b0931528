/*
 * One process-wide cached thread pool. execute hands each Runnable to it, and the pool creates
 * threads as needed and reuses idle ones.
 */
package com.selvora.mobile.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 后台任务线程池，网络请求在此执行
 */
public class YJThreadManager {

    /**
     * A cached pool has no upper limit on thread count, and threads that stay idle for 60 seconds
     * end.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "yj-worker-" + count.incrementAndGet());
            // Daemon threads do not keep the process alive. Threads are named in creation order,
            // yj-worker-1, yj-worker-2 and so on.
            thread.setDaemon(true);
            return thread;
        }
    });

    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
