/*
 * Creates executors on demand and shares them through a static cache keyed by pool type and name,
 * so builders with matching keys end up with one pool. Subclasses supply the pool type and the
 * actual construction.
 */
package com.tencent.qqmusic.splib.workpool;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;

/**
 * 线程池Builder实现
 */
public abstract class BasePoolBuilder<T extends ExecutorService> {
    /**
     * Process-wide map, and an entry is replaced only when its pool is found shut down or
     * terminated at lookup.
     */
    public static Map<String, ExecutorService> poolCache = new ConcurrentHashMap<>();
    public ExecutorService pool = null;
    public String name = "default";

    /**
     * 构建线程池
     */
    public abstract T createPool();

    /**
     * pool类型
     */
    public abstract BasePoolType poolType();

    /**
     * 初始化线程池，将线程池缓存
     */
    public ExecutorService obtainPool() {
        // A cached pool that is still running is reused as is, and this builder's own settings are
        // then ignored; otherwise a new pool is built and stored under the same key.
        ExecutorService pool = poolCache.get(poolType() + "_" + name);
        if (pool != null && !pool.isTerminated() && !pool.isShutdown()) {
            this.pool = pool;
        } else {
            this.pool = createPool();
            poolCache.put(poolType() + "_" + name, this.pool);
        }

        return this.pool;
    }

    public BasePoolBuilder<T> setName(String name) {
        // Null or empty names are ignored, which keeps "default".
        if (name != null && name.length() > 0) {
            this.name = name;
        }
        return this;
    }
}
