// Stand-in for the distributed lock service: in-process leases by lock name and key; a lease ends on unlock or when
// its lease time has passed, as a distributed lock's would.
package com.dtyunxi.huieryun.lock.api;

import com.dtyunxi.lang.BusinessRuntimeException;
import org.springframework.stereotype.Service;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

@Service
public class LocalLockService implements ILockService {

    private final Map<String, Mutex> leases = new ConcurrentHashMap<>();

    @Override
    public Mutex lock(String lockName, String key, long waitTime, long leaseTime, TimeUnit unit) {
        String name = lockName + ":" + key;
        long deadline = System.currentTimeMillis() + unit.toMillis(waitTime);
        do {
            Mutex mutex = new Mutex(name, System.currentTimeMillis() + unit.toMillis(leaseTime));
            if (leases.merge(name, mutex, (held, wanted) -> held.expired() ? wanted : held) == mutex) {
                return mutex;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        } while (System.currentTimeMillis() < deadline);
        throw new BusinessRuntimeException("获取锁失败：" + key);
    }

    @Override
    public void unlock(Mutex mutex) {
        if (mutex != null) {
            leases.remove(mutex.getName(), mutex);
        }
    }
}
