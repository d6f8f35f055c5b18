/*
 * Holds one AsyncTaskScheduler, created when the class loads, and returns it, so every caller
 * shares the same scheduler.
 */
package com.selvovel.glass3.microservice.force.utils;

import com.selvovel.glass3.microservice.force.utils.asynctask.AsyncTaskScheduler;

public class TaskScheduler {
    public static AsyncTaskScheduler sAsyncTaskScheduler = new AsyncTaskScheduler();

    /***
     * 得到异步任务调度器单例
     *
     * @return
     */
    public static AsyncTaskScheduler getTaskScheduler() {
        return sAsyncTaskScheduler;
    }

}
