/*
 * Holds boot loader settings in volatile statics, so a value set on one thread is seen by tasks on
 * other threads. Log lines go to the set ILogInterface, or else to android.util.Log.
 */
package com.tencent.bootloader;

import android.util.Log;

import com.tencent.bootloader.bootmonitor.ITaskRunMonitor;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/** Process-wide settings of the boot loader: debug logging, log sink, executor and run monitor. */
public final class BootLoaderConfig {
    public static volatile boolean debug;
    public static volatile ILogInterface logInterface;
    public static volatile Executor executor;
    /** Gets the slow/over-time reports; null turns the monitoring off. */
    public static volatile ITaskRunMonitor monitor;

    private BootLoaderConfig() {
    }

    public static void setDebug(boolean d) {
        debug = d;
    }

    public static void setLogInterface(ILogInterface l) {
        logInterface = l;
    }

    public static void setExecutorService(Executor e) {
        executor = e;
    }

    public static void setMonitor(ITaskRunMonitor m) {
        monitor = m;
    }

    public static boolean isMonitorEnabled() {
        return monitor != null;
    }

    /**
     * Creates a cached pool on first use when none was set; a later setExecutorService call
     * replaces it for tasks dispatched afterwards.
     */
    static synchronized Executor getExecutor() {
        if (executor == null) executor = Executors.newCachedThreadPool();
        return executor;
    }

    static void log(String tag, String msg) {
        if (!debug) return;
        // Read once into a local, so a concurrent set cannot change it between the null check and
        // the call.
        ILogInterface l = logInterface;
        if (l != null) l.i(tag, msg);
        else Log.i(tag, msg);
    }

    /**
     * Unlike log, this writes whether or not debug is on.
     */
    static void logException(String tag, Throwable e) {
        ILogInterface l = logInterface;
        if (l != null) l.logException(tag, e);
        else Log.e(tag, "", e);
    }
}
