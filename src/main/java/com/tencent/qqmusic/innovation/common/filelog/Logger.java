/*
 * Static logger that echoes each message to Android logcat when debugEnabled is set and appends a
 * formatted line to a per-process log file through a FileLogWriter. Most level methods drop a null
 * tag or message, echo to logcat, build the line with formatLine and pass it to writeToFile. On
 * first use writeToFile runs init, which records the pid, picks a log directory and starts the
 * writer. The writer, logDir, pid and flags are shared static state, and init is synchronized.
 * File output waits until UtilContext supplies a Context.
 */
package com.tencent.qqmusic.innovation.common.filelog;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.qqmusic.innovation.common.util.UtilContext;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * 文件日志工具类
 */
public final class Logger {

    /**
     * Tag for the logger's own logcat messages and for failures caught inside the level methods.
     */
    private static final String tag = "MLog";

    // true: 调试环境; false:发布环境
    private static boolean debugEnabled = true;

    /**
     * Only debug checks this flag; the other levels write to the file regardless.
     */
    private static boolean fileEnabled = true;

    /**
     * Process id stamped into every line; it is set by init, so it reads 0 until init has run.
     */
    private static int pid;

    // 日期格式
    private static final ThreadLocal<SimpleDateFormat> dateFormatHolder = new ThreadLocal<>();

    // 日志目录存放路径
    private static String logDir = "";

    public static int limitA = 100;

    public static int limitB = 200;

    /**
     * Single shared writer, null until init or ensureWriter finds a Context and starts it; nothing
     * here sets it back to null.
     */
    private static FileLogWriter writer = null;


    public static String getLogDir() {
        return logDir;
    }

    /**
     * Matches Process.myPid against the running app processes and returns that entry's name, or
     * null when the list can't be read or no entry has this pid and a non-null name.
     */
    private static String getProcessName(Context cxt) {
        int _pid = Process.myPid();
        String processName = null;
        ActivityManager am = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
        List list = null;
        try {
            list = am.getRunningAppProcesses();
        } catch (NullPointerException nex) {
            Log.e(tag, "NullPointerException at am.getRunningAppProcesses();");
        }
        if (list == null) {
            Log.e(tag, "processList == null");
            return null;
        }
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) iterator.next();
            if (info == null) {
                continue;
            }
            if ((info.pid == _pid) && (info.processName != null)) {
                processName = info.processName;
                break;
            }
        }
        return processName;
    }


    /**
     * 组装每一行日志
     */
    private static String formatLine(String logLevel, String tag, String msg) {
        final StringBuilder builder = new StringBuilder(200);
        String tid = String.format("TID:%d", Thread.currentThread().getId());

        String _pid = String.format("PID:%d", pid);
        // Builds a line such as [Info][<date time>.005][TID:7][PID:123][net]hello followed by a
        // newline.
        builder.append('[').append(logLevel).append(']');
        long now = System.currentTimeMillis();
        // The date pattern stops at seconds, so milliseconds are appended by hand and left-padded
        // to three digits: 5 gives 005, 42 gives 042, 567 stays 567.
        long millisec = now % 1000;
        Date cTime = new Date(now);
        final SimpleDateFormat dateFormat = getDateFormat();
        final String s = dateFormat.format(cTime);
        builder.append('[')
                .append(s).append('.')
                .append(millisec < 10 ? "00" : ((millisec < 100) ? "0" : ""))
                .append(millisec).append(']');
        builder.append('[').append(tid).append(']');
        builder.append('[').append(_pid).append(']')
                .append('[').append(tag).append(']').append(msg)
                .append("\n");
        return builder.toString();
    }

    /**
     * 写入日志文件（writer 未初始化或内容为空时忽略）
     */
    private static void writeToFile(final String str) {
        // Lazy setup: whenever no writer or Context exists, init is called with the current flag
        // and directory, so those settings carry over unchanged.
        if (!isReady()) {
            init(debugEnabled, logDir);
        }
        // Empty strings, and writes while the writer is still missing, are dropped silently.
        if (writer != null && !TextUtils.isEmpty(str)) {
            writer.write(str);
        }
    }

    private static void debugInt(String tag, int id) {
        debug(tag, "" + id);
    }

    /**
     * debug 方法的懒加载
     */
    private static void debugLazy(String tag, ValueSupplier<String> supplier) {
        // When debugEnabled is false the supplier is never called and nothing is logged, file
        // included, unlike plain debug.
        if (debugEnabled) {
            debug(tag, supplier.get());
        }
    }

    /**
     * info日志
     */
    public static void info(String tag, final String msg) {
        if (tag == null || msg == null) {
            return;
        }
        try {
            if (debugEnabled) {
                Log.i(tag, msg);
            }
            writeToFile(formatLine("Info", tag, msg));
        } catch (Throwable e) {
            // Failures while logging are reported at error level under the logger's own tag, with
            // an empty message plus the stack trace.
            error(Logger.tag, "", e);
        }
    }


    /**
     * error日志
     */
    public static void error(String tag, final String msg, final Throwable thr) {
        // A null throwable falls back to the two-argument error.
        if (thr == null) {
            error(tag, msg);
            return;
        }
        if (tag == null || msg == null) {
            return;
        }
        try {
            // The stack trace text goes on the lines after the message.
            error(tag, msg + '\n' + Log.getStackTraceString(thr));
        } catch (Exception e) {
            // Printed to standard error rather than logged, so a failure here cannot call back
            // into error.
            e.printStackTrace();
        }
    }

    private static void errorInt(String tag, int id) {
        error(tag, "" + id);
    }

    public static void error(String tag, final Throwable tr) {
        error(tag, "", tr);
    }

    private static void setFileEnabled(boolean fileEnabled) {
        Logger.fileEnabled = fileEnabled;
    }

    /**
     * 初始化Logger的配置.
     */
    private static synchronized void init(boolean isTest, final String dir) {
        // Overwrites debugEnabled on every call, including the lazy call from writeToFile, which
        // passes the current value back.
        debugEnabled = isTest;
        pid = Process.myPid();
        try {
            logDir = dir;
            // Nothing more happens if a writer already exists or no Context is available yet, but
            // logDir and pid are still updated.
            if (writer == null && UtilContext.getContext() != null) {
                if (!TextUtils.isEmpty(logDir)) {
                    File file = new File(logDir);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    // A directory that could not be created, is not a directory or is not writable
                    // is replaced by the app-private log directory from getDir.
                    if (!file.exists() || (!file.isDirectory()) || (!file.canWrite())) {
                        logDir = UtilContext.getContext().getDir("log", 0).getAbsolutePath()
                                + File.separator;
                    }
                    startWriter();
                } else {
                    // An empty dir, as at startup when logDir is still empty, also uses the
                    // app-private log directory; a path chosen this way ends with a separator.
                    logDir = UtilContext.getContext().getDir("log", 0).getAbsolutePath() + File.separator;
                    startWriter();
                }
            }
        } catch (Exception e) {
            // A setup exception only reaches logcat; writer stays null, so the next write tries
            // init again.
            Log.e(tag, "Exception on init: " + e.getMessage());
        }
    }

    /**
     * 刷新并关闭Writer.
     */
    private static void flushAndClose() {
        if (writer != null) {
            writer.flush();
            writer.stop();
        }
    }

    private static void verboseLazy(String tag, ValueSupplier<String> supplier) {
        if (debugEnabled) {
            verbose(tag, supplier.get());
        }
    }


    /**
     * True only when both a Context and a writer exist.
     */
    private static boolean isReady() {
        if (UtilContext.getContext() != null && writer != null) {
            return true;
        }
        return false;
    }

    /**
     * Uses the same directory choice and fallback as init, but leaves debugEnabled and pid alone
     * and takes no lock.
     */
    private static void ensureWriter() {
        if (writer == null && UtilContext.getContext() != null) {
            if (!TextUtils.isEmpty(logDir)) {
                File file = new File(logDir);
                if (!file.exists()) {
                    file.mkdirs();
                }
                if ((file.exists()) && (file.isDirectory()) && (file.canWrite())) {
                    startWriter();
                } else {
                    logDir = UtilContext.getContext().getDir("log", 0).getAbsolutePath()
                            + File.separator;
                    startWriter();
                }
            } else {
                logDir = UtilContext.getContext().getDir("log", 0).getAbsolutePath() + File.separator;
                startWriter();
            }
        }
    }

    public static void warning(String tag, final String msg) {
        if (tag == null || msg == null) {
            return;
        }
        try {
            if (debugEnabled) {
                Log.w(tag, msg);
            }
            writeToFile(formatLine("warning", tag, msg));
        } catch (Exception err) {
            error(Logger.tag, "", err);
        }
    }

    public static void debug(String tag, final String msg) {
        if (tag == null || msg == null) {
            return;
        }
        try {
            if (debugEnabled) {
                Log.d(tag, msg);
            }
            // Only debug lines can be kept out of the file through fileEnabled.
            if (fileEnabled) {
                writeToFile(formatLine("Debug", tag, msg));
            }
        } catch (Throwable e) {
            error(Logger.tag, "", e);
        }
    }

    /**
     * No null check here: a null thr throws inside the try and is reported through error.
     * Otherwise the throwable's message is appended to msg with no separator.
     */
    public static void warning(String tag, final String msg, final Throwable thr) {
        try {
            if (debugEnabled) {
                Log.w(tag, msg);
            }
            writeToFile(formatLine("warning", tag, msg + thr.getMessage()));
        } catch (Exception err) {
            error(Logger.tag, "", err);
        }
    }

    /**
     * error日志
     */
    public static void error(String tag, final String msg) {
        if (tag == null || msg == null) {
            return;
        }
        try {
            if (debugEnabled) {
                Log.e(tag, msg);
            }
            writeToFile(formatLine("Error", tag, msg));
        } catch (Exception e) {
            // Printed rather than passed to error, because error is itself the fallback that every
            // other level reports through.
            e.printStackTrace();
        }
    }

    private static void info(String tag, final String msg, final Throwable thr) {
        if (thr == null) {
            info(tag, msg);
            return;
        }
        if (tag == null || msg == null) {
            return;
        }
        try {
            info(tag, msg + '\n' + Log.getStackTraceString(thr));
        } catch (Exception err) {
            error(Logger.tag, "", err);
        }
    }


    private static void startWriter() {
        // The file is named after the process, so each process of the app writes its own file; a
        // null name yields null.log.
        final String prcessName = getProcessName(UtilContext.getContext());
        writer = new FileLogWriter(logDir, prcessName + ".log");
        // The writer thread is started before any line is handed to the writer.
        writer.startWriterThread();
        Log.i(Logger.tag, "programStart:" + prcessName + "," + writer.toString());
    }

    private static void verbose(String tag, final String msg) {
        if (tag == null || msg == null) {
            return;
        }
        try {
            if (debugEnabled) {
                Log.v(tag, msg);
            }
            writeToFile(formatLine("Verbose", tag, msg));
        } catch (Exception err) {
            error(Logger.tag, "", err);
        }
    }

    /**
     * debug 日志
     */
    private static void debug(String tag, final String msg, final Throwable thr) {
        if (thr == null) {
            debug(tag, msg);
            return;
        }
        if (tag == null || msg == null) {
            return;
        }
        try {
            debug(tag, msg + '\n' + Log.getStackTraceString(thr));
        } catch (Exception err) {
            error(Logger.tag, "", err);
        }
    }

    /**
     * flush所有日志
     */
    private static void flush() {
        if (writer != null) {
            writer.flush();
        }
    }


    /**
     * 停止logger
     */
    private static void shutdown() {
        // Flushes first so buffered lines reach the file before the writer stops; writer is not
        // cleared, so isReady still reports true afterwards.
        if (writer != null) {
            writer.flush();
            writer.stop();
        }
    }

    private static void verbose(String tag, final String msg, final Throwable thr) {
        if (thr == null) {
            verbose(tag, msg);
            return;
        }
        if (tag == null || msg == null) {
            return;
        }
        try {
            verbose(tag, msg + '\n' + Log.getStackTraceString(thr));
        } catch (Exception e) {
            error(Logger.tag, "", e);
        }
    }

    private static boolean isDebugEnabled() {
        return debugEnabled;
    }

    /**
     * 获取日志日期格式
     *
     * @return 打印日志日期的格式
     */
    private static SimpleDateFormat getDateFormat() {
        // SimpleDateFormat is not thread-safe, so each thread creates and reuses its own instance.
        SimpleDateFormat s = dateFormatHolder.get();
        if (s == null) {
            s = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            dateFormatHolder.set(s);
        }
        return s;
    }

}
