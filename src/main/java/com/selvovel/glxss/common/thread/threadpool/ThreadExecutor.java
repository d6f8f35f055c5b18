/*
 * Wraps a ThreadPoolExecutor behind IExecutor, and the nested Exposed class reaches back into that
 * wrapped pool so holders of the interface can shut it down.
 */
package com.selvovel.glxss.common.thread.threadpool;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * IExecutor over a ThreadPoolExecutor.
 */
public class ThreadExecutor implements IExecutor {

    private final ThreadPoolExecutor pool;

    public ThreadExecutor(ThreadPoolExecutor pool) {
        this.pool = pool;
    }

    @Override
    public void execute(String tag, Runnable task) {
        // The task follows the pool's own queueing and rejection rules, which ThreadPools sets.
        pool.execute(task);
    }

    @Override
    public boolean isShutdown() {
        return pool.isShutdown();
    }

    /**
     * Gives the pool's lifecycle to code that only holds the IExecutor.
     */
    public static class Exposed {
        private final IExecutor executor;

        public Exposed(IExecutor executor) {
            this.executor = executor;
        }

        public void shutdown() {
            // Only a ThreadExecutor gives up its pool; for any other IExecutor this does nothing.
            // Shutdown refuses new tasks but lets queued ones finish.
            if (executor instanceof ThreadExecutor) {
                ((ThreadExecutor) executor).pool.shutdown();
            }
        }
    }
}
