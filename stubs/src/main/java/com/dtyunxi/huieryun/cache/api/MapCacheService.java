// Stand-in for the cache service: an in-process concurrent map.
package com.dtyunxi.huieryun.cache.api;

import org.springframework.stereotype.Service;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@Service
public class MapCacheService implements ICacheService {

    private final Map<String, Object> cache = new ConcurrentHashMap<>();

    @Override
    public Long incr(String key) {
        return (Long) cache.merge(key, 1L, (old, one) -> (Long) old + 1);
    }

    @Override
    public void delCache(String key) {
        cache.remove(key);
    }
}
