// Stand-in for the cache service: only the calls the code makes.
package com.dtyunxi.huieryun.cache.api;

public interface ICacheService {

    /** Adds one to the counter under key and answers the new value (1 the first time). */
    Long incr(String key);

    void delCache(String key);
}
