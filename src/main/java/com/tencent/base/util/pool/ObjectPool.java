package com.tencent.base.util.pool;

/** Fixed-capacity, thread-safe pool of reusable objects. */
public class ObjectPool<T> {
    private final Object[] items;
    private int count;

    public ObjectPool(int capacity) {
        items = new Object[capacity];
    }

    /** Takes an object out of the pool, or null when it is empty. */
    @SuppressWarnings("unchecked")
    public synchronized T acquire() {
        if (count == 0) {
            return null;
        }
        T item = (T) items[--count];
        items[count] = null;
        return item;
    }

    /** Returns an object to the pool; false when the pool is full. */
    public synchronized boolean release(T item) {
        if (item == null || count == items.length) {
            return false;
        }
        items[count++] = item;
        return true;
    }
}
