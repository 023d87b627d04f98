/*
 * Keeps Expirable entries in insertion order plus a reference to the newest one. Each add appends
 * the entry and then removes entries from the front whose age exceeds expireMs, calling onExpire
 * on each entry it removes.
 */
package com.tencent.qqmusic.module.common.network.stats;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public final class CycleHistory<T extends CycleHistory.Expirable> {
    private final LinkedList<T> items = new LinkedList<T>();
    public long expireMs = -1L;
    /**
     * 最新数据
     */
    public T latest;

    private void evictExpired() {
        long e = this.expireMs;
        if (e >= 0L) {
            long now = System.currentTimeMillis();
            Iterator<T> it = this.items.iterator();
            for (; it.hasNext(); ) {
                T item = it.next();
                // The walk starts at the oldest entry and stops at the first one inside the
                // window. For example, with expireMs 1000 and now 5000, an entry at time 3999 (age
                // 1001) is removed and one at 4000 (age 1000) is kept.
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

    // entries expire after the given window; a negative value disables eviction
    public final void setExpireMs(long ms) {
        this.expireMs = ms;
    }

    public final void add(T item) {
        this.items.addLast(item);
        // latest is set before eviction runs, so it still points to this item even if the item's
        // own time lies outside the window and it gets removed.
        this.latest = item;
        this.evictExpired();
    }

    public final List<T> getItems() {
        // Callers get a copy, so iterating or changing it leaves the stored list untouched.
        return new LinkedList<T>(this.items);
    }

    public interface Expirable {
        long getTime();

        void onExpire();
    }
}
