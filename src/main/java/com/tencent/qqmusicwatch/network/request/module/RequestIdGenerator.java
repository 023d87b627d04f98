/*
 * Hands out increasing int ids from one lazily built shared instance; getInstance is synchronized
 * and nextId increments atomically, so concurrent callers get distinct values.
 */
package com.tencent.qqmusicwatch.network.request.module;

import java.util.concurrent.atomic.AtomicInteger;

@SuppressWarnings("WeakerAccess")
public final class RequestIdGenerator {
    public static final int INITIAL_ID = 1;
    private static RequestIdGenerator instance;
    public AtomicInteger counter = new AtomicInteger(1);

    // the argument is ignored, the counter always starts at 1
    private RequestIdGenerator(int counterInitial) {
    }

    public static synchronized RequestIdGenerator getInstance() {
        if (instance == null) {
            instance = new RequestIdGenerator(INITIAL_ID);
        }
        return instance;
    }

    public final int nextId() {
        // The counter starts at 1 and is incremented before it is read, so the first call returns
        // 2.
        return counter.incrementAndGet();
    }
}
