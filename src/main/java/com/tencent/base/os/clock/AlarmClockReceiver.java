/*
 * Handles the broadcast that AlarmScheduler arms: it looks the Alarm up by the intent's action and
 * runs its callback. A true result schedules the same alarm again one interval later, while false
 * unregisters it. Intents with no action, an unknown action or an alarm without a callback are
 * ignored.
 */
package com.tencent.base.os.clock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.wns.log.WnsLogger;

public class AlarmClockReceiver extends BroadcastReceiver
{
  private static final String TAG = "WNS#AlarmClockReceiver";

  public final void onReceive(Context context, Intent intent)
  {
    WnsLogger.info("WNS#AlarmClockReceiver", "[onReceive] intent=%s", intent != null ? intent.toString() : null);

    if (intent != null)
    {
      String action = intent.getAction();

      if (action != null)
      {
        Alarm alarm = AlarmScheduler.getAlarm(action);

        if (alarm != null)
        {
          ClockCallback callback = alarm.callback;

          if (callback != null)
          {
            // the callback decides whether the alarm repeats
            if (callback.fire())
              AlarmScheduler.schedule(alarm);
            else
              AlarmScheduler.remove(alarm);
          }
        }
      }
    }
  }
}
