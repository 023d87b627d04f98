package com.tencent.base.os.clock;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.SystemClock;

import com.tencent.base.Global;
import com.tencent.wns.log.LogBase;
import com.tencent.wns.log.WnsLogger;

import java.util.HashMap;

public class AlarmScheduler
{
  /**
   * Keyed by action. Scheduling the same action again replaces the entry.
   */
  private static HashMap<String, Alarm> alarms;
  public static final String TAG = "WNS#AlarmClockService";

  static
  {
    if (alarms == null)
      alarms = new HashMap();
  }

  public static Alarm getAlarm(String paramString)
  {
    synchronized (AlarmScheduler.class)
    {
      return (Alarm)alarms.get(paramString);
    }
  }

  public static boolean schedule(Alarm paramAlarm)
  {
    WnsLogger.info("WNS#AlarmClockService", "set alarm(%s,%d)", new Object[] { paramAlarm.action, Long.valueOf(paramAlarm.interval) });

    try
    {
      AlarmManager localAlarmManager = (AlarmManager)Global.getContext().getSystemService("alarm");
      long l = SystemClock.elapsedRealtime() + paramAlarm.interval;
      Intent localIntent = new Intent(paramAlarm.action);
      // An equal intent with request code 0 yields the same PendingIntent. Setting it again
      // therefore replaces the earlier system alarm for that action.
      PendingIntent localPendingIntent = PendingIntent.getBroadcast(Global.getContext(), 0, localIntent, 134217728);
      paramAlarm.pendingIntent = localPendingIntent;
      // This is a one-shot alarm; it repeats only when the receiver schedules it again.
      localAlarmManager.set(2, l, localPendingIntent);

      synchronized (AlarmScheduler.class)
      {
        // The alarm is registered only after the system alarm was set. On failure nothing is
        // stored and false is returned.
        alarms.put(paramAlarm.action, paramAlarm);
      }

      return true;
    }
    catch (Exception localException)
    {
      LogBase.log(4, "WNS#AlarmClockService", "set alarmManager failed", localException);
    }
    return false;
  }

  public static void cancel(Alarm paramAlarm)
  {
    AlarmManager localAlarmManager = (AlarmManager)Global.getContext().getSystemService("alarm");

    if (paramAlarm.pendingIntent != null)
    {
      localAlarmManager.cancel(paramAlarm.pendingIntent);

      paramAlarm.pendingIntent = null;
    }

    synchronized (AlarmScheduler.class)
    {
      alarms.remove(paramAlarm.action);
    }
  }

  /**
   * Unlike cancel, this only forgets the alarm locally and leaves the system alarm alone. The
   * receiver uses it after a tick that should not repeat.
   */
  public static void remove(Alarm paramAlarm)
  {
    synchronized (AlarmScheduler.class)
    {
      paramAlarm.pendingIntent = null;
      alarms.remove(paramAlarm.action);
    }
  }
}
