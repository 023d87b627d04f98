/*
 * Keeps a reference count per key in a concurrent map of AtomicIntegers. retain adds one, release
 * subtracts one, and the Releaser is called for a key each time its count falls to exactly zero.
 * Releasing a key that was never retained throws AssertionError.
 */
package com.tencent.component.song.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class QuoteCounter<K> {
    private static final int INITIAL_QUOTE = 0;
    public final Map<K, AtomicInteger> quotes = new ConcurrentHashMap<>();
    public final Releaser<K> releaser;

    public interface Releaser<K> {
        void release(K k);
    }

    public QuoteCounter(Releaser<K> releaser) {
        this.releaser = releaser;
    }

    private int quoteCount(K key) {
        AtomicInteger count = this.quotes.get(key);
        return count == null ? 0 : count.get();
    }

    public final void retain(K k) {
        AtomicInteger aiCount = this.quotes.get(k);
        if (aiCount == null) {
            aiCount = new AtomicInteger(0);
            // putIfAbsent settles a race between two first retains of one key, so both increments
            // land on the same counter.
            AtomicInteger existing = this.quotes.putIfAbsent(k, aiCount);
            if (existing != null) {
                aiCount = existing;
            }
        }
        aiCount.incrementAndGet();
    }

    public final void release(K k) {
        AtomicInteger aiCount = this.quotes.get(k);
        if (aiCount == null) {
            throw new AssertionError("[decreaseQuote] quote cache miss songinfo:" + k.toString());
        } else if (aiCount.decrementAndGet() == 0) {
            this.releaser.release(k);
        }
    }
}
