package com.tencent.base.os.clock;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * Up to 32 clocks share one thread. Each clock is known by its slot index, which doubles as the
 * message code.
 */
public class HandlerClock extends BaseClock
{
  private static final String THREAD_NAME = "base.clock.service";
  private static final int MAX_CLOCKS = 32;
  static HandlerClock[] clocks;
  private static HandlerThread handlerThread;
  private static Handler handler;

  private HandlerClock(int paramInt, long paramLong, ClockCallback paramCallback)
  {
    super(paramInt, paramLong, paramCallback);
  }

  /**
   * paramLong1 is the repeat interval and paramLong2 the delay before the first tick; 0 or less
   * ticks at once. Returns null when all 32 slots are taken.
   */
  public static HandlerClock create(long paramLong1, long paramLong2, ClockCallback paramCallback)
  {
    synchronized (HandlerClock.class)
    {
      int i;
      int j;
      synchronized (HandlerClock.class)
      {
        if (clocks == null)
          clocks = new HandlerClock[32];

        if (handlerThread == null)
          handlerThread = new HandlerThread("base.clock.service");

        if (!handlerThread.isAlive())
          handlerThread.start();

        // getLooper blocks until the new thread's looper is ready.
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

      HandlerClock localHandlerClock = new HandlerClock(i, paramLong1, paramCallback);
      clocks[i] = localHandlerClock;
      sendMessage(i, paramLong2);
      return localHandlerClock;
    }
  }

  /**
   * If no handler exists, the tick is dropped.
   */
  static void sendMessage(int paramInt, long paramLong)
  {
    Handler localHandler = handler;

    if (localHandler != null)
    {
      if (paramLong > 0L)
        localHandler.sendEmptyMessageDelayed(paramInt, paramLong);
      else
        localHandler.sendEmptyMessage(paramInt);
    }
  }

  public static void remove(HandlerClock paramHandlerClock)
  {
    synchronized (HandlerClock.class)
    {
      if (paramHandlerClock == null)
        return;

      int i = paramHandlerClock.id;

      if ((i < 0) || (i >= clocks.length))
        return;

      HandlerClock localHandlerClock = clocks[i];

      // The slot is cleared only while it still holds this clock. An older clock therefore cannot
      // free a slot that was given to another.
      if ((localHandlerClock != null) && (localHandlerClock == paramHandlerClock))
      {
        clocks[i] = null;

        Handler localHandler = handler;

        if (localHandler != null)
          localHandler.removeMessages(i);
      }
    }
  }

  private static void ensureHandlerThread()
  {
    synchronized (HandlerClock.class)
    {
      if (clocks == null)
        clocks = new HandlerClock[32];

      if (handlerThread == null)
        handlerThread = new HandlerThread("base.clock.service");

      if (!handlerThread.isAlive())
        handlerThread.start();

      if ((handlerThread.isAlive()) && (handler == null))
        handler = new ClockHandler(handlerThread.getLooper());
    }
  }

  /**
   * Runs on the clock thread without taking the class lock.
   */
  static void onAlarm(int paramInt)
  {
    if ((paramInt >= 0) && (paramInt < clocks.length))
    {
      HandlerClock localHandlerClock = clocks[paramInt];

      if (localHandlerClock != null)
      {
        ClockCallback localCallback = localHandlerClock.callback;

        if (localCallback != null)
        {
          // reschedule while the callback asks for it
          if (localCallback.fire())
            sendMessage(paramInt, localHandlerClock.interval);
          else
            remove(localHandlerClock);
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
