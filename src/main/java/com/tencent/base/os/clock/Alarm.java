/*
 * A BaseClock scheduled by AlarmScheduler and found again by its action string rather than a slot,
 * which is why it passes -1 as the id.
 */
package com.tencent.base.os.clock;

import android.app.PendingIntent;

public final class Alarm extends BaseClock
{
  PendingIntent pendingIntent;
  public String action;

  public Alarm(String action, long interval, ClockCallback callback)
  {
    super(-1, interval, callback);
    this.action = action;
  }

  private void setAction(String action)
  {
    this.action = action;
  }

  @Override
  public final void fire()
  {
    // Stops the alarm by cancelling its pending broadcast and unregistering it.
    AlarmScheduler.cancel(this);
  }

  public final void setPendingIntent(PendingIntent pendingIntent)
  {
    this.pendingIntent = pendingIntent;
  }

  public final PendingIntent getPendingIntent()
  {
    return this.pendingIntent;
  }

  public final String getAction()
  {
    return this.action;
  }
}
