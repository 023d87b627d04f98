package com.tencent.base.os.clock;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs on the clock thread, so every HandlerClock callback runs there one at a time.
 */
final class ClockHandler extends Handler
{
  ClockHandler(Looper looper)
  {
    super(looper);
  }

  public final void handleMessage(Message msg)
  {
    // the message code is the slot index of the clock
    HandlerClock.onAlarm(msg.what);
  }
}
