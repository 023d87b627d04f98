/*
 * Starts at most one daemon thread that checks whether the main thread still runs posted work.
 * Each round sleeps, posts a task that sets a flag, and waits five seconds. If the flag is still
 * false, it hands an ANR record to CrashReport.handleCrash.
 */
package com.lordaren.fireeye.crash.export.anr;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lordaren.fireeye.crash.export.eup.CrashReport;
import com.lordaren.fireeye.crash.export.eup.CrashStrategyBean;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Watches the main thread when the crash strategy opens ANR capture: every check interval it posts
 * a tick and, when the tick has not run after 5 s, records an ANR with the main thread's stack.
 */
public final class ANRReport {
    private static final long TIMEOUT = 5000L;
    private static Thread watchdog;

    private ANRReport() {
    }

    public static synchronized void startANRMonitor(Context context) {
        // The strategy object is fetched once. Later setter calls on it reach the running thread,
        // but a strategy passed to a later initCrashReport does not.
        final CrashStrategyBean strategy = CrashReport.getStrategy();
        if (!strategy.isOpenAnr() || watchdog != null) {
            return;
        }
        final Handler main = new Handler(Looper.getMainLooper());
        watchdog = new Thread(() -> {
            while (!Thread.currentThread().isInterrupted()) {
                try {
                    // Sleeps at least five seconds. With an interval of 3000 it still waits 5000,
                    // and with 8000 one round takes 8 s plus the 5 s wait.
                    Thread.sleep(Math.max(TIMEOUT, strategy.getCheckAnrInterval()));
                    // A fresh flag each round keeps a late tick from an earlier round from
                    // counting.
                    final AtomicBoolean ticked = new AtomicBoolean(false);
                    main.post(() -> ticked.set(true));
                    Thread.sleep(TIMEOUT);
                    if (!ticked.get()) {
                        StringBuilder stack = new StringBuilder();
                        if (strategy.isEnableCatchAnrTrace()) {
                            for (StackTraceElement e : Looper.getMainLooper().getThread().getStackTrace()) {
                                stack.append("\tat ").append(e).append('\n');
                            }
                        }
                        CrashReport.handleCrash(false, "ANR", "main thread blocked over " + TIMEOUT + " ms",
                                stack.toString(), "main");
                    }
                } catch (InterruptedException e) {
                    // An interrupt during either sleep ends the thread.
                    return;
                }
            }
        }, "fireeye-anr");
        // As a daemon, the watchdog does not keep the process alive.
        watchdog.setDaemon(true);
        watchdog.start();
    }
}
