package com.selvovel.glxss.common.thread.threadpool;

/**
 * A thread pool that names each task by a tag.
 */
public interface IExecutor {

    void execute(String tag, Runnable task);

    boolean isShutdown();
}
