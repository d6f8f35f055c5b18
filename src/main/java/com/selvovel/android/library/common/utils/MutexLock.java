package com.selvovel.android.library.common.utils;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 按名字区分的互斥锁，同名的锁共用一个{@code ReentrantLock}
 */
public class MutexLock {
    /**
     * Shared by every instance, so all MutexLocks with one name use the same ReentrantLock.
     */
    public static final ConcurrentMap<String,ReentrantLock> MUTEX_LOCK_LIST = new ConcurrentHashMap<>();
    /**互斥锁名字*/
    public String mMutexName = null;

    public MutexLock(String mutexName) throws IllegalArgumentException {
        if(StringUtil.isEmpty(mutexName)){
            throw new IllegalArgumentException("mutex name is null");
        }
        mMutexName = mutexName;
        ReentrantLock reentrantLock = new ReentrantLock();
        // If the name is already present, the new lock is dropped and the existing one kept.
        MUTEX_LOCK_LIST.putIfAbsent(mMutexName,reentrantLock);
    }

    /**
     * 互斥锁是否锁定
     * @return ture or false
     */
    public boolean isLock(){
        if(MUTEX_LOCK_LIST.containsKey(mMutexName)){
            // isLocked is true when any thread holds the lock, not only the caller.
            return MUTEX_LOCK_LIST.get(mMutexName).isLocked();
        }
        return false;
    }

    /**
     * 尝试获取锁
     * @return 是否获取到锁
     */
    public boolean tryLock(){
        ReentrantLock reentrantLock = MUTEX_LOCK_LIST.get(mMutexName);
        if(reentrantLock != null){
            return reentrantLock.tryLock();
        }
        return false;
    }

    /**
     * 解锁
     */
    public void unLock(){
        ReentrantLock reentrantLock = MUTEX_LOCK_LIST.get(mMutexName);
        if(reentrantLock != null && reentrantLock.isHeldByCurrentThread()){
            // The entry stays in the map, so other MutexLocks with this name can still lock.
            // Only the thread holding the lock releases one hold of it.
            reentrantLock.unlock();
        }
    }
}
