package com.tencent.wns.log;

import android.content.SharedPreferences;
import android.util.Log;

import com.tencent.base.Global;
import com.tencent.base.log.FileTracer;
import com.tencent.base.log.TraceConfig;
import com.tencent.base.log.TraceFileExporter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Base of the WNS loggers: each record goes to logcat and to the file tracer of the logger that
 * was built last. Levels run 1, 2, 4, 8, 16 from verbose to error.
 */
public abstract class LogBase implements SharedPreferences.OnSharedPreferenceChangeListener {
    /** The logger whose file tracer the static log methods write to. */
    public static volatile LogBase currentLogger = null;
    /** Trace files of the WNS logs and of the client logs. */
    protected static TraceConfig primaryConfig = new TraceConfig(new File(Global.getFilesDir(), "wns/log"));
    protected static TraceConfig secondaryConfig = new TraceConfig(new File(Global.getFilesDir(), "wns/client_log"));
    public static final String KEY_LOG_LEVEL = "wns.log.level";

    protected FileTracer fileTracer;
    /** Switches of the logger that was built last: all records, the logcat copy, the file copy. */
    public volatile boolean enabled = true;
    private volatile boolean consoleLogEnabled = true;
    private volatile boolean fileLogEnabled = true;

    public static void log(int level, String tag, String msg, Throwable t) {
        int priority = level >= 16 ? Log.ERROR : level >= 8 ? Log.WARN : level >= 4 ? Log.INFO
                : level >= 2 ? Log.DEBUG : Log.VERBOSE;
        LogBase logger = currentLogger;
        if (logger != null && !logger.enabled) {
            return;
        }
        if (logger == null || logger.consoleLogEnabled) {
            Log.println(priority, tag, t == null ? String.valueOf(msg) : msg + '\n' + Log.getStackTraceString(t));
        }
        if (logger != null && logger.fileLogEnabled && logger.fileTracer != null) {
            logger.fileTracer.log(level, Thread.currentThread(), System.currentTimeMillis(), tag, msg, t);
        }
    }

    public final void setLogEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final boolean isConsoleLogEnabled() {
        return consoleLogEnabled;
    }

    public final void setConsoleLogEnabled(boolean enabled) {
        consoleLogEnabled = enabled;
    }

    public final boolean isFileLogEnabled() {
        return fileLogEnabled;
    }

    public final void setFileLogEnabled(boolean enabled) {
        fileLogEnabled = enabled;
    }

    public final void flush() {
        if (fileTracer != null) {
            fileTracer.flush();
        }
    }

    /** Applies the level stored under {@link #KEY_LOG_LEVEL}; all levels when none is stored. */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        if (key != null && !KEY_LOG_LEVEL.equals(key)) {
            return;
        }
        int level = prefs == null ? 63 : prefs.getInt(KEY_LOG_LEVEL, 63);
        if (fileTracer != null) {
            fileTracer.setLevel(level);
        }
    }

    public static String formatTime(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(time));
    }

    /**
     * Zips the WNS trace files of the days from endTime - span to endTime into one file of the
     * cache folder; null when there is none.
     */
    public static File collectLogFile(long endTime, long span) {
        LogBase logger = currentLogger;
        if (logger != null) {
            logger.flush();
        }
        File cacheDir = new File(Global.getCacheDir(), "wns_log_upload");
        cacheDir.mkdirs();
        File zip = new File(cacheDir, "wns_log_" + endTime + ".zip");
        int count = 0;
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            byte[] buffer = new byte[8192];
            Set<String> names = new HashSet<>();
            for (long day = endTime - span; day <= endTime + 86400000L - 1; day += 86400000L) {
                File part = new TraceFileExporter(primaryConfig).exportFile(Math.min(day, endTime), cacheDir, false);
                if (part == null || !part.isFile()) {
                    continue;
                }
                if (!names.add(part.getName())) {
                    part.delete();
                    continue;
                }
                out.putNextEntry(new ZipEntry(part.getName()));
                try (FileInputStream in = new FileInputStream(part)) {
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
                out.closeEntry();
                part.delete();
                count++;
            }
        } catch (Exception e) {
            log(16, "LogBase", "collectLogFile failed", e);
            count = 0;
        }
        if (count == 0) {
            zip.delete();
            return null;
        }
        return zip;
    }
}
