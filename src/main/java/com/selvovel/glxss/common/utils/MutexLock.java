/*
 * Gives the threads of one process a named, non-blocking lock: every MutexLock with the same name
 * shares one ReentrantLock kept in a static map, and the constructor's putIfAbsent keeps the first
 * one registered. unLock releases only for the thread that holds the lock and also drops the map
 * entry. Until another MutexLock with that name is constructed, tryLock and isLock on existing
 * instances return false.
 */
package com.selvovel.glxss.common.utils;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.locks.ReentrantLock;

public class MutexLock {

    private String mutexName;
    private static final ConcurrentMap<String, ReentrantLock> locks = new ConcurrentHashMap<>();

    public MutexLock(String mutexName) throws IllegalArgumentException {
        if (StringUtil.isEmpty(mutexName)) {
            throw new IllegalArgumentException("mutex name is null");
        }
        this.mutexName = mutexName;
        ReentrantLock lock = new ReentrantLock();
        locks.putIfAbsent(this.mutexName, lock);
    }


    public boolean isLock() {

        ReentrantLock lock = locks.get(mutexName);
        if (lock == null) {
            return false;
        }
        return lock.isLocked();

    }

    public boolean tryLock(){
        ReentrantLock lock = locks.get(mutexName);
        if (lock == null) {
            return false;
        }
        return lock.tryLock();
    }

    public void unLock() {
        ReentrantLock lock = locks.get(mutexName);
        if (lock == null || !lock.isHeldByCurrentThread()) {
            return;
        }
        locks.remove(mutexName, lock);
        lock.unlock();

    }
}
