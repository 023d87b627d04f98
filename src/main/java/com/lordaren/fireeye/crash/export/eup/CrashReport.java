/*
 * Keeps app-wide crash state in static fields: app and device values, user key-values, the
 * listener, the strategy and the app context. initCrashReport records these and can install a
 * default uncaught-exception handler in front of the previous one. That handler and ANRReport both
 * call handleCrash, which runs the listener steps and then store. store writes one text file per
 * crash and trims the folder to the strategy's limit.
 */
package com.lordaren.fireeye.crash.export.eup;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lordaren.fireeye.crash.export.upload.UploadHandleListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

/**
 * Catches the app's uncaught exceptions (and, through ANRReport, main-thread stalls), asks the
 * listener for extra information and keeps each crash as a record file on the device, at most
 * the strategy's maxStoredNum of them, the oldest going first.
 */
public final class CrashReport {
    private static final String TAG = "CrashReport";

    /**
     * These are concurrent maps because the setters may run on any thread while a crash on another
     * thread iterates them in store. info entries are written as key=value, and user entries get a
     * user. prefix.
     */
    private static final Map<String, String> userData = new ConcurrentHashMap<>();
    private static final Map<String, String> info = new ConcurrentHashMap<>();
    private static volatile Context appContext;
    private static volatile CrashHandleListener crashListener;
    private static volatile UploadHandleListener uploadListener;
    /**
     * A default strategy is used until initCrashReport supplies one, and both store and ANRReport
     * read it.
     */
    private static volatile CrashStrategyBean strategy = new CrashStrategyBean();
    private static volatile Executor executor;
    private static volatile boolean logAble;
    private static volatile String nativeDir;

    private CrashReport() {
    }

    /**
     * Each value goes through String.valueOf, so a null is stored as the text null.
     */
    public static void setProductVersion(Context context, String version) { info.put("productVersion", String.valueOf(version)); }
    public static void setDeviceId(Context context, String deviceId) { info.put("deviceId", String.valueOf(deviceId)); }
    public static void setDeviceModel(Context context, String model) { info.put("deviceModel", String.valueOf(model)); }
    public static void setAppChannel(Context context, String channel) { info.put("channel", String.valueOf(channel)); }
    public static void setUserId(Context context, String userId) { info.put("userId", String.valueOf(userId)); }
    public static void setIsVmDevice(Context context, boolean isVm) { info.put("isVmDevice", String.valueOf(isVm)); }
    public static void enableAutoGetAndroidId(Context context, boolean enable) { info.put("autoAndroidId", String.valueOf(enable)); }

    public static void setLogAble(boolean isLogAble, boolean isDebug) { logAble = isLogAble || isDebug; }

    public static void setThreadPoolService(Executor service) { executor = service; }

    /** Extra key-values kept with every crash record. */
    public static void putUserData(Context context, String key, String value) {
        // A null key is dropped because ConcurrentHashMap rejects null keys. A null value is
        // stored as the text null.
        if (key != null) {
            userData.put(key, String.valueOf(value));
        }
    }

    /**
     * Installs the crash handler in front of the one already set; a crash then still reaches that
     * handler unless the listener's onCrashHandleEnd returns true.
     */
    public static synchronized void initCrashReport(Context context, String appId, CrashHandleListener listener,
            UploadHandleListener upload, boolean isOpen, CrashStrategyBean crashStrategy) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        info.put("appId", String.valueOf(appId));
        crashListener = listener;
        uploadListener = upload;
        // A null strategy keeps the one already set.
        if (crashStrategy != null) {
            strategy = crashStrategy;
        }
        // With isOpen false, the listener and strategy are still recorded, so ANRReport's records
        // pass through the listener, but no handler is installed.
        if (!isOpen) {
            return;
        }
        // The previous handler is captured before the replacement so the new handler can pass
        // crashes on to it.
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            boolean handled = handleCrash(false, e.getClass().getName(), e.getMessage(), stackOf(e), thread.getName());
            if (!handled && previous != null) {
                previous.uncaughtException(thread, e);
            }
        });
    }

    /** Native crash capture is not available: only the folder is kept. */
    public static void initNativeCrashReport(Context context, String path, boolean isOpen) {
        nativeDir = path;
        if (logAble) {
            Log.i(TAG, "native crash capture not available, folder " + path);
        }
    }

    public static CrashStrategyBean getStrategy() {
        return strategy;
    }

    /** Runs the listener steps for one crash and stores its record; true when the listener took it. */
    public static boolean handleCrash(boolean isNative, String type, String message, String stack, String threadName) {
        // The listener is read once into a local, so every step of this crash talks to the same
        // listener even if initCrashReport runs meanwhile.
        CrashHandleListener listener = crashListener;
        long time = System.currentTimeMillis();
        String extraMessage = null;
        byte[] extraData = null;
        boolean save = true;
        if (listener != null) {
            listener.onCrashHandleStart(isNative);
            // The listener gets the message in its crashAddress slot and 0 as nativeSiCode for
            // every crash from here.
            extraMessage = listener.getCrashExtraMessage(isNative, type, message, stack, 0, time);
            extraData = listener.getCrashExtraData(isNative, type, message, stack, 0, time);
            // systemInfo is built from the device model and OS release, and radioInfo is always
            // empty. A false result skips store.
            save = listener.onCrashSaving(isNative, type, message, stack, 0, time,
                    Build.MODEL + " " + Build.VERSION.RELEASE, message, threadName, "");
        }
        if (save) {
            store(isNative, type, message, stack, threadName, time, extraMessage, extraData);
        }
        // With no listener this returns false, so the installed handler passes the crash on to the
        // previous one.
        return listener != null && listener.onCrashHandleEnd(isNative);
    }

    private static void store(boolean isNative, String type, String message, String stack, String threadName,
            long time, String extraMessage, byte[] extraData) {
        Context context = appContext;
        // Before initCrashReport there is no context, so nothing is written.
        if (context == null) {
            return;
        }
        File dir = new File(context.getFilesDir(), "fireeye/crash");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        // Each record is line based: fixed fields first, then info entries, user entries, the
        // extra message and the extra data's length rather than its bytes, with the stack last.
        sb.append("type=").append(type).append('\n').append("native=").append(isNative).append('\n')
                .append("time=").append(time).append('\n').append("thread=").append(threadName).append('\n')
                .append("message=").append(message).append('\n');
        for (Map.Entry<String, String> e : info.entrySet()) sb.append(e.getKey()).append('=').append(e.getValue()).append('\n');
        for (Map.Entry<String, String> e : userData.entrySet()) sb.append("user.").append(e.getKey()).append('=').append(e.getValue()).append('\n');
        if (extraMessage != null) sb.append("extra=").append(extraMessage).append('\n');
        if (extraData != null) sb.append("extraDataLength=").append(extraData.length).append('\n');
        sb.append(stack);
        try (FileOutputStream out = new FileOutputStream(new File(dir, "crash_" + time + ".txt"))) {
            out.write(sb.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // After a failed write, the trim below is skipped.
            Log.w(TAG, "store crash record failed", e);
            return;
        }
        File[] records = dir.listFiles();
        // At least one record stays even when maxStoredNum is zero or negative. For example, with
        // 12 files and the default of 10, the two files with the oldest last-modified times are
        // deleted.
        int keep = Math.max(1, strategy.getMaxStoredNum());
        if (records != null && records.length > keep) {
            Arrays.sort(records, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
            for (int i = 0; i < records.length - keep; i++) {
                records[i].delete();
            }
        }
    }

    /**
     * Uses printStackTrace, so the text holds the exception line, its frames and any cause chain.
     */
    public static String stackOf(Throwable e) {
        StringWriter writer = new StringWriter();
        e.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    /**
     * Throws on the caller's thread. On a thread with no catch, it reaches the handler installed
     * by initCrashReport.
     */
    public static void testJavaCrash() {
        throw new RuntimeException("test java crash");
    }

    /** Holds the main thread past the ANR check so that the ANR monitor reports it. */
    public static void testANRCrash() {
        // With the default interval of 5000 ms, the main thread sleeps 10 s. The sleep runs inside
        // the posted task, not on the caller's thread.
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                Thread.sleep(strategy.getCheckAnrInterval() + 5000L);
            } catch (InterruptedException ignored) {
                // Restores the interrupt flag on the main thread instead of dropping it.
                Thread.currentThread().interrupt();
            }
        });
    }

    /** Without the native handler there is no native crash to raise; it is logged. */
    public static void testNativeCrash() {
        Log.w(TAG, "native crash test not available, folder " + nativeDir);
    }
}
