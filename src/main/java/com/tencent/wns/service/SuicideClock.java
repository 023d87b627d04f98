/*
 * Periodically checks whether the service process has run longer than a threshold while idle. If
 * so, it tries to send event 4 with its pid to the client, and exits the process itself when that
 * event cannot be delivered. The static initializer only sets defaults and prepares the callback;
 * checks start ticking every 30 seconds only after setSuicideEnabled(true) creates the
 * HandlerClock.
 */
package com.tencent.wns.service;

import com.tencent.base.os.ThreadPool2;
import com.tencent.base.os.clock.ClockCallback;
import com.tencent.base.os.clock.HandlerClock;
import com.tencent.wns.log.WnsLogger;

public final class SuicideClock {

    private static final long CHECK_INTERVAL_MS = 30 * 1000;

    private static boolean enabled;

    private static long suicideThresholdMs;

    private static HandlerClock clock;

    private static ClockCallback checkTask;

    static {
        enabled = true;
        // The default is 12 * 60 * 60 * 1000 = 43,200,000 ms, that is 12 hours.
        suicideThresholdMs = 12 * 60 * 60 * 1000L;

        checkTask = new ClockCallback() {
            @Override
            public final boolean fire() {
                if (shouldSuicide()) {
                    // sendEvent returns false when no messenger is registered or the send fails,
                    // and in that case the process exits directly.
                    if (!WnsNotifier.sendEvent(4, android.os.Process.myPid())) {
                        System.exit(0);
                    }
                }

                return true;
            }
        };
    }

    public static final void setSuicideThreshold(long thresholdMs) {
        suicideThresholdMs = thresholdMs;
    }

    public static final void setSuicideEnabled(boolean enable) {
        enabled = enable;

        // The old clock is removed first, so repeated enable calls leave at most one clock
        // running; disabling leaves none.
        if (clock != null) {
            HandlerClock.remove(clock);
        }

        if (enabled) {
            clock = HandlerClock.create(CHECK_INTERVAL_MS, CHECK_INTERVAL_MS, checkTask);
            WnsLogger.verbose("WnsBinder", "Suicide Clock Enabled :) ");
        }
    }

    public static boolean shouldSuicide() {
        if (!enabled) {
            return false;
        }

        // Both conditions are needed: for example, a process that has run 13 hours at the default
        // threshold but is not idle keeps running.
        return WnsGlobal.getRunningTime() > suicideThresholdMs && WnsGlobal.isIdle();
    }

    /**
     * Starts a background thread to revive client at a later time.
     */
    private static void scheduleRestore(final long millis) {
        // A millis value of 0 or less falls back to 10,000 ms, although the log line still prints
        // the original value.
        final long delayMs = millis > 0 ? millis : 10000;


        ThreadPool2.getInstance().execute(new Runnable() {
            @Override
            public final void run() {

                WnsLogger.error("WnsBinder", "Client will be Restored in " + millis + " ms");

                try {
                    Thread.sleep(delayMs);
                } catch (InterruptedException exception) {
                }
                WnsNotifier.sendPushRefresh();
            }
        });
    }
}
