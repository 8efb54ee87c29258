// Stand-in for the distributed lock client's mutex: one hold of an in-process lock, released at most once.
package com.dtyunxi.huieryun.lock.api;

import java.util.concurrent.locks.ReentrantLock;

public class Mutex {

    private final ReentrantLock lock;

    private boolean released;

    Mutex(ReentrantLock lock) {
        this.lock = lock;
    }

    void release() {
        if (!released && lock.isHeldByCurrentThread()) {
            released = true;
            lock.unlock();
        }
    }
}
