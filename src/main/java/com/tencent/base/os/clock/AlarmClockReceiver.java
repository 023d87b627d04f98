package com.tencent.base.os.clock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.wns.log.WnsLogger;

/**
 * Handles the broadcasts set by AlarmScheduler. The intent action is the key into its registry.
 */
public class AlarmClockReceiver extends BroadcastReceiver
{
  private static final String TAG = "WNS#AlarmClockReceiver";

  public final void onReceive(Context context, Intent intent)
  {
    WnsLogger.info("WNS#AlarmClockReceiver", "[onReceive] intent=%s", intent != null ? intent.toString() : null);

    if (intent != null)
    {
      String str = intent.getAction();

      if (str != null)
      {
        // An action with no registered alarm, such as one already cancelled, is ignored.
        Alarm localAlarm = AlarmScheduler.getAlarm(str);

        if (localAlarm != null)
        {
          ClockCallback localCallback = localAlarm.callback;

          if (localCallback != null)
          {
            // the callback decides whether the alarm repeats
            if (localCallback.fire())
              AlarmScheduler.schedule(localAlarm);
            else
              AlarmScheduler.remove(localAlarm);
          }
        }
      }
    }
  }
}
