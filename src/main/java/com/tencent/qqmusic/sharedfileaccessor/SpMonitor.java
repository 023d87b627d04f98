/*
 * Implements the SpManager monitor and a Handler callback; on each MSG_RESET message it zeroes the
 * callCount and costSum counters and schedules the next reset.
 */
package com.tencent.qqmusic.sharedfileaccessor;

import android.os.Handler;
import android.os.Message;

import com.tencent.qqmusic.splib.ISpMonitor;

import java.util.concurrent.atomic.AtomicLong;

public class SpMonitor implements ISpMonitor, Handler.Callback {

    public static final String TAG = "SpMonitor";
    public static final long MAX_COUNT = Long.MAX_VALUE - 10240;
    public static final int MSG_RESET = 1;
    /**
     * 60 × 60 × 1000 = 3,600,000 ms, one hour between resets.
     */
    public static final int INTERVAL_MS = 60 * 60 * 1000;
    public AtomicLong callCount;
    public AtomicLong costSum;
    public Handler handler;

    public void start() {
    }

    public void stop() {
    }

    @Override
    public void onSpOperation(int op, boolean result, boolean isMainThread) {
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MSG_RESET) {
            resetCounters();
            // Pending resets are cleared before the next one is scheduled, so at most one reset is
            // queued.
            handler.removeMessages(MSG_RESET);
            handler.sendEmptyMessageDelayed(MSG_RESET, INTERVAL_MS);
        }
        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }

    public final void resetCounters() {
        callCount.getAndSet(0);
        costSum.getAndSet(0);
    }
}
