/*
 * Builds IExecutors over ThreadPoolExecutor whose threads are daemons named after the pool, so
 * they do not keep the JVM alive.
 */
package com.selvovel.glxss.common.thread.threadpool;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class ThreadPools {

    private ThreadPools() {
    }

    private static ThreadFactory factory(final String name) {
        // Each factory has its own counter, so the threads of one pool are named name-1, name-2
        // and so on.
        final AtomicInteger count = new AtomicInteger(1);
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, name + "-" + count.getAndIncrement());
                thread.setDaemon(true);
                return thread;
            }
        };
    }

    public static IExecutor newFixedPool(int size, String name) {
        // Core equals max and the queue is unbounded, so at most size threads run and extra tasks
        // wait in the queue.
        return new ThreadExecutor(new ThreadPoolExecutor(size, size, 0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>(), factory(name)));
    }

    /**
     * A pool of core..max threads; a task beyond max waits for a free thread instead of being refused.
     */
    public static IExecutor newExceedWaitPool(int core, int max, long keepAlive, TimeUnit unit, String name) {
        // A SynchronousQueue holds nothing, so when all max threads are busy, CallerRunsPolicy
        // runs the task on the thread that called execute and blocks that caller until the task
        // ends; after shutdown such tasks are dropped.
        return new ThreadExecutor(new ThreadPoolExecutor(core, max, keepAlive, unit,
                new SynchronousQueue<Runnable>(), factory(name), new ThreadPoolExecutor.CallerRunsPolicy()));
    }
}
