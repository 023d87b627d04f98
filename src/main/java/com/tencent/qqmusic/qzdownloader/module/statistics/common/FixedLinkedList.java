/*
 * Keeps a linked list within a fixed size by dropping elements after each single add, from the
 * head when trimHead is true (the default) and from the tail otherwise. Null elements are ignored,
 * and a capacity of zero or less means no limit.
 */
package com.tencent.qqmusic.qzdownloader.module.statistics.common;

import java.util.LinkedList;

public class FixedLinkedList<V> extends LinkedList<V> {

    private final int mCapacity;

    /**
     * True drops the oldest, first elements; false drops the last ones.
     */
    private final boolean mTrimHead;

    public FixedLinkedList(int capacity) {
        this(capacity, true);
    }

    public FixedLinkedList(int capacity, boolean trimHead) {
        mCapacity = capacity;
        mTrimHead = trimHead;
    }

    @Override
    public void add(int index, V object) {
        if (null == object) {
            return;
        }

        super.add(index, object);
        trimToCapacity();
    }

    @Override
    public boolean add(V object) {
        if (null == object) {
            return false;
        }

        boolean result = super.add(object);
        trimToCapacity();
        return result;
    }

    /**
     * Example with capacity 3 and head trimming: [a,b,c] plus d gives [a,b,c,d], then removeFirst
     * leaves [b,c,d].
     */
    private void trimToCapacity() {
        while (mCapacity > 0 && size() > mCapacity) {
            if (mTrimHead) {
                removeFirst();
            } else {
                removeLast();
            }
        }
    }
}
