/*
 * Keeps elements in ascending comparator order within the size limit of FixedLinkedList, inserting
 * each new element at its sorted position. Trimming then runs through the parent's indexed add.
 * With no comparator it behaves like FixedLinkedList.
 */
package com.tencent.qqmusic.qzdownloader.module.statistics.common;

import java.util.Comparator;

public class SortedFixedLinkedList<V> extends FixedLinkedList<V> {

    private final Comparator<V> mComparator;

    public SortedFixedLinkedList(int capacity, Comparator<V> comparator) {
        super(capacity);
        mComparator = comparator;
    }

    public SortedFixedLinkedList(int capacity, Comparator<V> comparator, boolean trimHead) {
        super(capacity, trimHead);
        mComparator = comparator;
    }

    @Override
    public void add(int index, V object) {
        if (null == object) {
            return;
        }
        if (null == mComparator) {
            super.add(index, object);
        } else {
            add(object);
        }
    }

    @Override
    public boolean add(V object) {
        if (null == object) {
            return false;
        }

        if (null != mComparator) {
            int size = size();
            int index;
            for (index = 0; index < size; index++) {
                V currentObject = get(index);
                // Null entries give no ordering and are stepped over.
                if (null == currentObject) {
                    continue;
                }

                if (mComparator.compare(object, currentObject) <= 0) {
                    break;
                }
            }

            super.add(index, object);
            // Returns true even when trimming has just removed the new element.
            return true;
        } else {
            return super.add(object);
        }
    }
}
