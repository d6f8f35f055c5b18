package com.selvovel.glxss.common.utils;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.locks.ReentrantLock;

public class MutexLock {

    private String mutexName;
    /**
     * Shared by name across all instances. putIfAbsent makes a second instance with the same name
     * reuse the existing lock.
     */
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

        if (!locks.containsKey(mutexName)) {
            return false;
        }
        return locks.get(mutexName).isLocked();

    }

    public boolean tryLock(){
        if (!locks.containsKey(mutexName)) {
            return false;
        }
        return locks.get(mutexName).tryLock();
    }

    public void unLock() {
        if (!isLock()) {
            return;
        }
        if (locks.containsKey(mutexName)) {
            // Removing the entry makes tryLock and isLock return false for every instance with
            // this name until one is constructed again.
            locks.remove(mutexName).unlock();
        }

    }
}
