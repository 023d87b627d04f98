package com.tencent.base.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The DoubleBufferedList class is a thread-safe container that allows other objects
 * to iterate over its contents while still adding new items to the container. The class
 * is implemented as a dual-buffered model that consists of an active buffer and an
 * inactive buffer. The active buffer is the intake queue to which new items are added.
 * The inactive buffer is the queue that can be iterated over. Calling drain() swaps
 * the inactive buffer with the active buffer and returns the former active contents.
 */
public final class DoubleBufferedList<T> implements Iterable<T>
{

  /**
   * 
   * The Segment class is a simple container class that allows a list of objects to be
   * cleared atomically.
   */
  public static final class Segment<T> implements Iterable<T>
  {
    /** The item cache. */
    volatile ConcurrentLinkedQueue<T> items = new ConcurrentLinkedQueue<T>();

    /** The item count. */
    volatile AtomicInteger count = new AtomicInteger(0);

    /**
     * Constructor.
     */
    public Segment ()
    {
    }

    /**
     * getCount.
     * @return
     */
    public final int getCount ()
    {
      return this.count.get();
    }

    /**
     * add.
     * @param item T
     * @return boolean
     */
    public final boolean add (T item)
    {
      // The count goes up before the item is queued, so for a moment the count can exceed the
      // number of queued items.
      this.count.addAndGet(1);
      return this.items.add(item);
    }

    /**
     * clear.
     */
    public final void clear ()
    {
      synchronized (this) {
        this.count.set(0);
        this.items.clear();
      }
    }

    /**
     * drain.
     * @return ArrayList<T>
     */
    public final ArrayList<T> drain ()
    {
      // Uses the same monitor as clear(), so a drain and a clear of this segment never interleave.
      // add() does not take this lock.
      synchronized (this) {
        this.count.set(0);
        ArrayList<T> drained =
          new ArrayList<T>(this.items.size());
        T item;
        while ((item = this.items.poll()) != null) {
          drained.add(item);
        }
        return drained;
      }
    }

    /**
     * Iterator<T>.
     * @return Iterator<T>
     */
    @Override
    public final Iterator<T> iterator ()
    {
      return this.items.iterator();
    }
  }

  /** The swap lock. */
  private volatile Object swapLock = new Object();

  /** The one of the buffers. */
  private volatile Segment<T> bufferA = new Segment<T>();

  /** The one of the buffers. */
  private volatile Segment<T> bufferB = new Segment<T>();

  /** The active buffer. */
  private volatile Segment<T> active = this.bufferA;

  /** The inactive buffer. */
  private volatile Segment<T> inactive = this.bufferB;

  /**
   * Constructor.
   */
  public DoubleBufferedList ()
  {
  }

  /**
   * activeCount.
   * @return int
   */
  private int activeCount ()
  {
    return this.active.count.get();
  }

  /**
   * clearInactive.
   */
  private void clearInactive ()
  {
    // Swaps first, so the segment that gets cleared is the one that was active until now.
    swap();
    Segment<T> $inactive = this.inactive;
    synchronized ($inactive) {
      $inactive.count.set(0);
      $inactive.items.clear();
    }
  }

  /**
   * swap.
   */
  private void swap ()
  {
    // The whole flip happens under swapLock, so active and inactive always refer to different
    // segments.
    synchronized (this.swapLock) {
      Segment<T> $oldActive = null;
      if (this.active == this.bufferA) {
        this.active = this.bufferB;
        $oldActive = this.bufferA;
      } else {
        this.active = this.bufferA;
        $oldActive = this.bufferB;
      }
      this.inactive = $oldActive;
    }
  }

  /**
   * add.
   * @param item T
   * @return int
   */
  public final int add (T item)
  {
    // The local copy makes the count increment and the item land in the same segment even if a
    // swap happens in between. The return value re-reads active and may therefore report the other
    // segment's count.
    Segment<T> $active = this.active;
    $active.count.addAndGet(1);
    $active.items.add(item);
    return this.active.count.get();
  }

  /**
   * drain.
   * @return ArrayList<T>
   */
  public final synchronized ArrayList<T> drain ()
  {
    // After the swap, the former active segment holds the items added since the previous swap.
    // Draining it leaves the inactive segment empty.
    swap();
    return this.inactive.drain();
  }

  /**
   * for (T item : DoubleBufferedList).
   * @return Iterator<T>
   */
  @Override
  public final Iterator<T> iterator ()
  {
    // Iterates only the inactive segment, which is empty straight after drain() and receives
    // nothing from add() until the next swap.
    return this.inactive.iterator();
  }
}
