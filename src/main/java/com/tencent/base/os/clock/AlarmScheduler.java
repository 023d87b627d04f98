/*
 * Keeps a registry of Alarms keyed by action, accessed under the class lock, and arms them with
 * the system AlarmManager. schedule registers an alarm and arms it; cancel disarms it and
 * unregisters it. remove only unregisters it, and the receiver uses it after the broadcast has
 * already fired.
 */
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
  private static HashMap<String, Alarm> alarms;
  public static final String TAG = "WNS#AlarmClockService";

  static
  {
    if (alarms == null)
      alarms = new HashMap();
  }

  public static Alarm getAlarm(String action)
  {
    synchronized (AlarmScheduler.class)
    {
      return alarms.get(action);
    }
  }

  public static boolean schedule(Alarm alarm)
  {
    WnsLogger.info("WNS#AlarmClockService", "set alarm(%s,%d)", new Object[] { alarm.action, Long.valueOf(alarm.interval) });

    try
    {
      AlarmManager alarmManager = (AlarmManager)Global.getContext().getSystemService("alarm");
      // The trigger time is on the elapsed-realtime clock. For example, now 500000 ms plus an
      // interval of 10000 ms fires at 510000 ms, and it wakes the device if it is asleep.
      long triggerAtMillis = SystemClock.elapsedRealtime() + alarm.interval;
      Intent intent = new Intent(alarm.action);
      // Request code 0 with FLAG_UPDATE_CURRENT means scheduling the same action again reuses and
      // rearms one PendingIntent. The map entry for that action is then replaced by the newer
      // Alarm.
      PendingIntent pendingIntent = PendingIntent.getBroadcast(Global.getContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
      alarm.pendingIntent = pendingIntent;
      alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtMillis, pendingIntent);

      synchronized (AlarmScheduler.class)
      {
        alarms.put(alarm.action, alarm);
      }

      return true;
    }
    catch (Exception e)
    {
      LogBase.log(4, "WNS#AlarmClockService", "set alarmManager failed", e);
    }
    return false;
  }

  public static void cancel(Alarm alarm)
  {
    AlarmManager alarmManager = (AlarmManager)Global.getContext().getSystemService("alarm");

    if (alarm.pendingIntent != null)
    {
      alarmManager.cancel(alarm.pendingIntent);

      alarm.pendingIntent = null;
    }

    synchronized (AlarmScheduler.class)
    {
      alarms.remove(alarm.action);
    }
  }

  public static void remove(Alarm alarm)
  {
    synchronized (AlarmScheduler.class)
    {
      alarm.pendingIntent = null;
      alarms.remove(alarm.action);
    }
  }
}
