/*
 * Declares a double-ended task queue on top of Queue: inserts, removals, peeks and take/put
 * operations at either end, removal of the first or last matching element, and iteration in both
 * directions, alongside the re-declared Queue methods.
 */
package com.tencent.qqmusic.innovation.common.util.thread.internel;

import java.util.Iterator;
import java.util.Queue;

/**
 * 双端任务队列
 */
public interface TaskDeque<E> extends Queue<E>{

    @Override
    boolean add(E e);

    @Override
    boolean offer(E e);

    void addFirst(E e);

    void addLast(E e);

    boolean offerFirst(E e);

    @Override
    boolean contains(Object o);

    boolean offerLast(E e);

    @Override
    E remove();

    E removeFirst();

    @Override
    E element();

    E removeLast();

    boolean removeFirstOccurrence(Object o);

    E takeFirst();

    void putFirst(E e);

    boolean removeLastOccurrence(Object o);

    E peekFirst();

    E peekLast();

    E takeLast();

    E getFirst();

    @Override
    Iterator<E> iterator();

    Iterator<E> descendingIterator();

    @Override
    E poll();

    E pollFirst();

    E pollLast();

    @Override
    E peek();

    @Override
    int size();

    @Override
    boolean remove(Object o);

}
