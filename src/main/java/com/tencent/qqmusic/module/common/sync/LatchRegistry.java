/*
 * Keeps one single-count CountDownLatch per request key, so several threads can wait on the same
 * pending request until one thread releases it.
 */
package com.tencent.qqmusic.module.common.sync;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

/**
 * 闭锁注册中心
 * 
 */
public final class LatchRegistry {

    private final ConcurrentHashMap<String, CountDownLatch> latches = new ConcurrentHashMap<>();

    public final boolean hasLatch(String requestKey) {
        return this.latches.containsKey(requestKey);
    }


    /**
     * The lock makes check-and-insert one step, so concurrent callers for a key share one latch;
     * after release, the next call creates a fresh latch.
     */
    public final CountDownLatch getOrCreateLatch(String requestKey) {
        CountDownLatch latch = null;
        synchronized (latches) {
            if (latches.containsKey(requestKey)) {
                latch = latches.get(requestKey);
            } else {
                latch = new CountDownLatch(1);
                latches.put(requestKey, latch);
            }
        }
        return latch;
    }

    public final void releaseLatch(String requestKey) {
        CountDownLatch latch;
        synchronized (latches) {
            latch = latches.remove(requestKey);
        }
        // An unknown or already released key has no latch, so nothing happens.
        if (latch != null) {
            latch.countDown();
        }

    }


}
