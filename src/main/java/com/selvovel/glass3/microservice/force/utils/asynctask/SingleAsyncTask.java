package com.selvovel.glass3.microservice.force.utils.asynctask;

/**
 * One background job run by AsyncTaskScheduler: doInBackground on a worker thread, then
 * onExecuteSucceed with its result on the main thread, unless the task was cancelled.
 */
public abstract class SingleAsyncTask<Params, Result> {
    volatile boolean cancelled;

    protected abstract Result doInBackground();

    protected void onExecuteSucceed(Result result) {
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
