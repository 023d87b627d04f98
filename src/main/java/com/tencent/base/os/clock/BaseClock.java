/*
 * Common state of a clock: its repeat interval in ms, a slot id (Alarm passes -1) and the callback
 * whose boolean result decides whether it keeps running. Subclasses implement fire to stop the
 * clock.
 */
package com.tencent.base.os.clock;

public abstract class BaseClock
{
  public long interval = 10000L;
  int id = -1;
  ClockCallback callback;

  protected BaseClock(int id, long interval, ClockCallback callback)
  {
    this.interval = interval;
    this.id = id;
    this.callback = callback;
  }

  private void setId(int id)
  {
    this.id = id;
  }

  private void setCallback(ClockCallback callback)
  {
    this.callback = callback;
  }

  public abstract void fire();

  public final void setInterval(long interval)
  {
    this.interval = interval;
  }

  public final long getInterval()
  {
    return this.interval;
  }

  public final int getId()
  {
    return this.id;
  }

  public final ClockCallback getCallback()
  {
    return this.callback;
  }
}
