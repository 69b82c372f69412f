/*
 * Hands out one ReentrantLock per path, created on first use and removed on release, so callers
 * can claim a path without blocking.
 */
package com.syvaria.android.model.crypto;

import android.text.TextUtils;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Description: 文件锁管理
 */
public class FileLockManager {

    private ConcurrentHashMap<String, ReentrantLock> locks = new ConcurrentHashMap<String, ReentrantLock>();

    public FileLockManager() {
    }

    /**
     * Returns false for a null or empty path, or when another thread holds the path's lock; the
     * same thread can acquire it again because the lock is reentrant. putIfAbsent keeps two racing
     * callers on one lock.
     */
    public boolean tryAcquire(String path) {

        boolean result = false;

        if(TextUtils.isEmpty(path)){
            return result;
        }

        if (!locks.containsKey(path)) {
            locks.putIfAbsent(path, new ReentrantLock());
        }

        ReentrantLock lock = locks.get(path);
        try {

            result = lock.tryLock();
        } catch (Exception e) {

        }

        return result;
    }

    /**
     * Unlocks the lock and removes its entry even when the unlock throws, for example when the
     * current thread does not own the lock; that exception is ignored.
     */
    public void release(String path) {

        if(TextUtils.isEmpty(path)){
            return;
        }

        if (locks.containsKey(path)) {
            ReentrantLock lock = locks.get(path);
            try {

                lock.unlock();

            } catch (Exception e) {

            } finally {
                locks.remove(path);
            }
        }

    }


}
