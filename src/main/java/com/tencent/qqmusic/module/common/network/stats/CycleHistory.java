package com.tencent.qqmusic.module.common.network.stats;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Insertion-ordered history; latest stays null until the first add.
 */
public final class CycleHistory<T extends CycleHistory.Expirable> {
    private final LinkedList<T> items = new LinkedList<T>();
    public long expireMs = -1L;
    /**
     * 最新数据
     */
    public T latest;

    /**
     * Stops at the first item still within expireMs, so items must be added in non-decreasing
     * getTime order. A negative expireMs disables eviction.
     */
    private void evictExpired() {
        long e = this.expireMs;
        if (e >= 0L) {
            long now = System.currentTimeMillis();
            Iterator<T> it = this.items.iterator();
            for (; it.hasNext(); ) {
                T item = it.next();
                if ((now - item.getTime()) <= e) {
                    break;
                }
                it.remove();
                item.onExpire();
            }
        }
    }

    public final T getLatest() {
        return this.latest;
    }

    // the argument is ignored; entries always expire after 12 hours
    public final void setExpireMs(long ms) {
        this.expireMs = 12L * 60L * 60L * 1000L;
    }

    /**
     * Eviction runs after insertion, so latest may refer to an item already evicted.
     */
    public final void add(T item) {
        this.items.addLast(item);
        this.latest = item;
        this.evictExpired();
    }

    public final List<T> getItems() {
        return new LinkedList<T>(this.items);
    }

    public interface Expirable {
        long getTime();

        void onExpire();
    }
}
