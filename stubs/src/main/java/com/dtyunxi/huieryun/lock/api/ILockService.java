// Stand-in for the distributed lock client: lock a key of a named lock (waiting up to waitTime), unlock the mutex.
package com.dtyunxi.huieryun.lock.api;

import java.util.concurrent.TimeUnit;

public interface ILockService {

    Mutex lock(String lockName, String key, long waitTime, long leaseTime, TimeUnit unit);

    void unlock(Mutex mutex);
}
