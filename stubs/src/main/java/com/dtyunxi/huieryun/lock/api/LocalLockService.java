// Stand-in for the distributed lock service: in-process ReentrantLocks by lock name and key (the lease time is not used).
package com.dtyunxi.huieryun.lock.api;

import com.dtyunxi.lang.BusinessRuntimeException;
import org.springframework.stereotype.Service;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

@Service
public class LocalLockService implements ILockService {

    private final Map<String, ReentrantLock> locks = new ConcurrentHashMap<>();

    @Override
    public Mutex lock(String lockName, String key, long waitTime, long leaseTime, TimeUnit unit) {
        ReentrantLock lock = locks.computeIfAbsent(lockName + ":" + key, k -> new ReentrantLock());
        try {
            if (lock.tryLock(waitTime, unit)) {
                return new Mutex(lock);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        throw new BusinessRuntimeException("获取锁失败：" + key);
    }

    @Override
    public void unlock(Mutex mutex) {
        if (mutex != null) {
            mutex.release();
        }
    }
}
