/*
 * Repeating timers driven by one shared HandlerThread. Each clock takes a slot in a fixed array of
 * 32, and its slot index is also the Message.what used for its ticks. create lazily starts the
 * thread and the ClockHandler, claims the first free slot and queues the first tick. ClockHandler
 * passes each tick to onAlarm, which queues the next one after the interval while the callback
 * returns true and frees the slot otherwise. Slots are reused, so a removed clock's id may later
 * belong to another clock.
 */
package com.tencent.base.os.clock;

import android.os.Handler;
import android.os.HandlerThread;

public class HandlerClock extends BaseClock
{
  private static final String THREAD_NAME = "base.clock.service";
  private static final int MAX_CLOCKS = 32;
  static HandlerClock[] clocks;
  private static HandlerThread handlerThread;
  private static Handler handler;

  private HandlerClock(int id, long interval, ClockCallback callback)
  {
    super(id, interval, callback);
  }

  /**
   * interval is the repeat interval and delay the wait before the first tick; 0 or less
   * ticks at once. Returns null when all 32 slots are taken.
   */
  public static HandlerClock create(long interval, long delay, ClockCallback callback)
  {
    synchronized (HandlerClock.class)
    {
      int i;
      int j;
      synchronized (HandlerClock.class)
      {
        if (clocks == null)
          clocks = new HandlerClock[MAX_CLOCKS];

        if (handlerThread == null)
          handlerThread = new HandlerThread("base.clock.service");

        if (!handlerThread.isAlive())
          handlerThread.start();

        if ((handlerThread.isAlive()) && (handler == null))
          handler = new ClockHandler(handlerThread.getLooper());

        i = -1;
        j = 0;
      }

      // find a free slot
      for (; j < clocks.length; j++)
      {
        if (clocks[j] == null)
        {
          i = j;
          break;
        }
      }

      if (i < 0)
        return null;

      HandlerClock clock = new HandlerClock(i, interval, callback);
      clocks[i] = clock;
      sendMessage(i, delay);
      return clock;
    }
  }

  static void sendMessage(int id, long delay)
  {
    // If the handler was never created, the tick is not queued.
    Handler clockHandler = handler;

    if (clockHandler != null)
    {
      if (delay > 0L)
        clockHandler.sendEmptyMessageDelayed(id, delay);
      else
        clockHandler.sendEmptyMessage(id);
    }
  }

  public static void remove(HandlerClock clock)
  {
    synchronized (HandlerClock.class)
    {
      if (clock == null)
        return;

      int i = clock.id;

      if ((i < 0) || (i >= clocks.length))
        return;

      HandlerClock current = clocks[i];

      // The identity check stops a stale clock, whose slot has since been reused, from freeing the
      // newer owner.
      if ((current != null) && (current == clock))
      {
        clocks[i] = null;

        Handler clockHandler = handler;

        if (clockHandler != null)
          clockHandler.removeMessages(i);
      }
    }
  }

  private static void ensureHandlerThread()
  {
    synchronized (HandlerClock.class)
    {
      if (clocks == null)
        clocks = new HandlerClock[MAX_CLOCKS];

      if (handlerThread == null)
        handlerThread = new HandlerThread("base.clock.service");

      if (!handlerThread.isAlive())
        handlerThread.start();

      if ((handlerThread.isAlive()) && (handler == null))
        handler = new ClockHandler(handlerThread.getLooper());
    }
  }

  static void onAlarm(int id)
  {
    // A tick that arrives after its slot was freed finds null and is ignored.
    if ((id >= 0) && (id < clocks.length))
    {
      HandlerClock clock = clocks[id];

      if (clock != null)
      {
        ClockCallback callback = clock.callback;

        if (callback != null)
        {
          // reschedule while the callback asks for it
          if (callback.fire())
            sendMessage(id, clock.interval);
          else
            remove(clock);
        }
      }
    }
  }

  @Override
  public final void fire()
  {
    // Frees the slot and drops any tick already queued for it.
    remove(this);
  }
}
