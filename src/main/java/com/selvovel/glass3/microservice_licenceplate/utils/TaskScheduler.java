/*
 * Holds one AsyncTaskScheduler, created at class load and returned by getTaskScheduler; the public
 * non-final field can also be reassigned.
 */
package com.selvovel.glass3.microservice_licenceplate.utils;

import com.selvovel.glass3.microservice_licenceplate.utils.asynctask.AsyncTaskScheduler;

public class TaskScheduler {
    public static AsyncTaskScheduler sAsyncTaskScheduler = new AsyncTaskScheduler();

    public static AsyncTaskScheduler getTaskScheduler() {
        return sAsyncTaskScheduler;
    }
}
