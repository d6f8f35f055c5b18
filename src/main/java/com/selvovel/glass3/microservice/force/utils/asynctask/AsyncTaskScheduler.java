package com.selvovel.glass3.microservice.force.utils.asynctask;

import android.os.Handler;
import android.os.Looper;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs SingleAsyncTasks on a small thread pool and hands their results to the main thread.
 */
public class AsyncTaskScheduler {
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Set<SingleAsyncTask<?, ?>> running = ConcurrentHashMap.newKeySet();

    public <Params, Result> void execute(final SingleAsyncTask<Params, Result> task) {
        running.add(task);
        executor.execute(() -> {
            final Result result = task.cancelled ? null : task.doInBackground();
            mainHandler.post(() -> {
                running.remove(task);
                if (!task.cancelled) {
                    task.onExecuteSucceed(result);
                }
            });
        });
    }

    /** Cancels every task not yet handed its result (running work ends on its own). */
    public void cancelAllTasks(boolean mayInterruptIfRunning) {
        for (SingleAsyncTask<?, ?> task : running) {
            task.cancel();
        }
        running.clear();
    }
}
