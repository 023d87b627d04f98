package com.tencent.base.os.clock;

/**
 * State shared by the clocks. interval is the delay in ms before each repeated tick. For
 * HandlerClock, id is the slot index; otherwise it is -1.
 */
public abstract class BaseClock
{
  public long interval = 10000L;
  int id = -1;
  ClockCallback callback;

  protected BaseClock(int paramInt, long paramLong, ClockCallback paramCallback)
  {
    this.interval = paramLong;
    this.id = paramInt;
    this.callback = paramCallback;
  }

  private void setId(int paramInt)
  {
    this.id = paramInt;
  }

  private void setCallback(ClockCallback paramCallback)
  {
    this.callback = paramCallback;
  }

  public abstract void fire();

  public final void setInterval(long paramLong)
  {
    this.interval = paramLong;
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
