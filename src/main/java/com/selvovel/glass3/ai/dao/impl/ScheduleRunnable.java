/*
 * Runs as a loop that alternates pause and resume commands on an IAiDao. It blocks until
 * notifyData is called, sends a pause, sleeps intervalMs, sends a resume, sleeps again, and then
 * waits for the next notify. An interrupt at any wait or sleep ends the loop.
 */
package com.selvovel.glass3.ai.dao.impl;

import com.selvovel.glass3.ai.dao.IAiDao;
import com.selvovel.glass3.ai.model.AbsAiCommandExtra;
import com.selvovel.glass3.ai.model.extras.ExtraPause;
import com.selvovel.glass3.ai.model.extras.ExtraResume;

import java.util.ArrayList;

public class ScheduleRunnable implements Runnable {

    /**
     * Static one-element command lists, shared by every instance and filled once in the static
     * block.
     */
    private static ArrayList<AbsAiCommandExtra> pauseExtras = new ArrayList<>(1);
    private static ArrayList<AbsAiCommandExtra> resumeExtras = new ArrayList<>(1);
    private boolean stopped = false;
    private boolean paused = false;
    private long intervalMs;
    private IAiDao dao;
    private Object lock = new Object();

    static {
        pauseExtras.add(new ExtraPause());
        resumeExtras.add(new ExtraResume());
    }

    public ScheduleRunnable(long ms, IAiDao dao){
        this.intervalMs = ms;
        this.dao = dao;
    }

    /**
     * Wakes run only if it is blocked in wait at that moment; a call made while it is sleeping or
     * sending is not remembered.
     */
    public void notifyData(){
        synchronized (lock){
            lock.notify();
        }
    }

    @Override
    public void run() {
        while (!stopped){
            try {
                if(!paused) {
                    synchronized (lock){
                        // Taken only in the unpaused state, so each notify leads to exactly one
                        // pause followed, one interval later, by one resume.
                        lock.wait();
                    }
                    dao.sendExtras(pauseExtras);
                    paused = true;
                }else{
                    dao.sendExtras(resumeExtras);
                    paused = false;
                }
                Thread.sleep(intervalMs);
            } catch (InterruptedException e) {
                // The interrupt is turned into the stop flag, so the loop exits on its next check.
                stopped = true;
            }
        }
    }
}
