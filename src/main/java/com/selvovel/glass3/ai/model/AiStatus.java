/*
 * Tracks an AI task's lifecycle as five boolean flags, read and written under one fair
 * ReentrantLock so each setter's group of changes is applied together. setLoadingStatus marks a
 * model loaded, and setRunning starts only when one is loaded. setPause and setResume clear each
 * other. setStopped, also reached through reset, clears every flag including the loaded one, so
 * setLoadingStatus(true) is needed again before setRunning has any effect.
 */
package com.selvovel.glass3.ai.model;

import java.util.concurrent.locks.ReentrantLock;

/**
 * 记录人脸或扫码等ai算法工作状态，状态读写通过公平锁同步。
 * [Loading] → [Running] → [Resumed] / [Paused] → [Stopped].
 */
public class AiStatus {

    /**
     * A fair lock lets waiting threads acquire it in arrival order.
     */
    private ReentrantLock mLock = new ReentrantLock(true);

    public volatile boolean isLoadedModel = false;
    public volatile boolean isRunning = false;
    public volatile boolean isResumed = false;
    public volatile boolean isPaused = false;
    public volatile boolean isStopped = false;

    public boolean isLoadedModel() {
        try {
            mLock.lock();
            return isLoadedModel;
        } finally {
            mLock.unlock();
        }
    }

    public boolean isPaused() {
        try {
            mLock.lock();
            return isPaused;
        } finally {
            mLock.unlock();
        }
    }

    public boolean isResumed() {
        try {
            mLock.lock();
            return isResumed;
        } finally {
            mLock.unlock();
        }
    }

    public boolean isRunning() {
        try {
            mLock.lock();
            return isRunning;
        } finally {
            mLock.unlock();
        }
    }

    public boolean isStopped() {
        try {
            mLock.lock();
            return isStopped;
        } finally {
            mLock.unlock();
        }
    }

    /**
     * 停止事件触发，复位所有状态
     */
    public void reset() {
        // This is the same as setStopped, so reset also clears the loaded flag.
        setStopped();
    }

    public void setLoadingStatus(boolean isLoaded){
        try {
            mLock.lock();
            this.isLoadedModel = isLoaded;
        } finally {
            mLock.unlock();
        }
    }

    /**
     * 暂停状态触发，屏蔽其他状态
     */
    public void setPause() {
        //[Resumed] → [Paused]
        try {
            mLock.lock();
            // Pausing leaves isRunning unchanged, so a paused task still reports running.
            this.isPaused = true;
            this.isResumed = false;
        } finally {
            mLock.unlock();
        }
    }

    /**
     * 重继状态触发，屏蔽其他状态
     */
    public void setResume() {
        //[Paused] → [Resumed]
        try {
            mLock.lock();
            this.isResumed = true;
            this.isPaused = false;
        } finally {
            mLock.unlock();
        }
    }

    /**
     * 运行状态触发，屏蔽其他状态
     */
    public void setRunning() {
        // This does nothing unless a model is loaded. For example, right after setStopped,
        // setRunning leaves isRunning false until setLoadingStatus(true) is called.
        if (isLoadedModel()) {
            //[Loading] → [Running]
            try {
                mLock.lock();
                // Starting clears the pause, resume and stop flags, so a fresh run is neither
                // paused nor resumed.
                this.isRunning = true;
                this.isResumed = false;
                this.isPaused = false;
                this.isStopped = false;
            } finally {
                mLock.unlock();
            }
        }
    }

    /**
     * 停止状态触发，屏蔽其他状态
     */
    public void setStopped() {
        //[Running] → [Stopped]
        try {
            mLock.lock();
            this.isStopped = true;
            this.isPaused = false;
            this.isRunning = false;
            this.isResumed = false;
            // Clearing the loaded flag here is what blocks setRunning until the model is reported
            // loaded again.
            this.isLoadedModel = false;
        } finally {
            mLock.unlock();
        }
    }
}
