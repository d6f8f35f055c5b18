/*
 * Holds the volatile lifecycle flags that AiLaffeDao reads and writes across its caller and
 * callback threads.
 */
package com.selvovel.glass3.ai.dao.impl;

public class ProcessState {

    public volatile boolean isLoadedModel = false;
    public volatile boolean isRunning = false;
    public volatile boolean isPaused = false;
    public volatile boolean isStopped = true;

    /**
     * Clears isLoadedModel as well, so after a reset the model must be loaded again before a
     * start.
     */
    public void reset() {
        isLoadedModel = false;
        isRunning = false;
        isPaused = false;
        isStopped = true;
    }

}
