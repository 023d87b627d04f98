/*
 * Keeps timestamped items in insertion order and, on each add, drops those older than
 * timeoutMillis, calling onEvicted on each dropped item. The default of -1 turns eviction off.
 * items doubles as the lock, and getItems returns a copy.
 */
package com.tencent.qqmusic.module.common.network.base;

import java.util.LinkedList;
import java.util.List;

public class TimeCache<T extends TimeCache.ITimeData> {
    public final LinkedList<T> items;
    public T latest;
    public long timeoutMillis = -1L;

    public T getLatest(){
         return latest;
    }

    public List<T> getItems(){
        synchronized (items) {
            return new LinkedList<>(items);
        }
    }

    public TimeCache() {
        this.items = new LinkedList<>();
    }


    public void add(T item) {
        synchronized (items) {
            items.addLast(item);
            latest = item;
            evictExpired();
        }
    }

    public final void evictExpired() {
        if (timeoutMillis < 0) {
            return;
        }
        long now = System.currentTimeMillis();
        // The loop walks a copy so removals are safe, and it stops at the first item still within
        // the timeout, so it assumes timestamps rise in insertion order. For example, with timeout
        // 1000 and now 5000, an item at 3500 is removed and one at 4200 stops the scan.
        for ( T value: new LinkedList<>(items)){
            if (now - value.getTimestamp() <= timeoutMillis) {
                break;
            } else {
                items.remove(value);
                value.onEvicted();
            }
        }
    }

    public void setTimeoutMillis(long timeoutMillis){
        this.timeoutMillis = timeoutMillis;
    }

    public interface ITimeData {

        long getTimestamp();

        void onEvicted();
    }
}
