// Stand-in for the distributed lock client's mutex: one lease on a lock name, held until unlocked or expired.
package com.dtyunxi.huieryun.lock.api;

public class Mutex {

    private final String name;

    private final long leaseUntil;

    Mutex(String name, long leaseUntil) {
        this.name = name;
        this.leaseUntil = leaseUntil;
    }

    String getName() {
        return name;
    }

    boolean expired() {
        return System.currentTimeMillis() > leaseUntil;
    }
}
