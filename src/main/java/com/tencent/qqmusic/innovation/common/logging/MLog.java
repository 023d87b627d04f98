/*
 * Routes every log call through write, which filters by level, appends any stack trace, prints to
 * logcat and then hands the line to the proxy registered as "default". Before init that proxy is
 * an InitCacheProxy that getProxy creates on first use. init builds the file proxy by reflection,
 * configures it with the log directory and any size set earlier, registers it in place of the
 * cache, flushes the cache and starts the size monitor. The many short methods are aliases that
 * end in the v/d/i/w/e group.
 */
package com.tencent.qqmusic.innovation.common.logging;

import android.content.Context;
import android.util.Log;

import com.tencent.qqmusic.innovation.common.logging.xlog.InitCacheProxy;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app's logger. Each line goes to android.util.Log and to the "default" file proxy. Until
 * init, lines wait in an InitCacheProxy; init opens the log file and replays them there.
 * Lines below the level set by setLogLevel are dropped (0 lets all through, 7 none).
 */
public class MLog {

    /** A file sink behind MLog. */
    public interface LogProxy {
        /**
         * Called once by init with the resolved log directory and a null process suffix.
         */
        void configure(Context context, boolean debug, String logPath, String module, String version, String processSuffix);

        void setMaxFileSize(long maxFileSize);

        void setMaxAliveTime(int maxAliveTimeByDays);

        long getFileDate(String fileName);

        void flush();

        void destroy();

        void v(String tag, String msg);

        void d(String tag, String msg);

        void i(String tag, String msg);

        void w(String tag, String msg);

        void e(String tag, String msg);
    }

    /**
     * Key of the proxy that write sends every line to.
     */
    private static final String DEFAULT = "default";
    private static final String FILE_PROXY = "com.tencent.qqmusic.innovation.common.logging.MLogProxyObject";
    private static final Map<String, LogProxy> proxies = new ConcurrentHashMap<>();
    /**
     * Minimum android.util.Log priority that write lets through; volatile so a change is seen by
     * every logging thread.
     */
    private static volatile int logLevel = 0;
    private static volatile String logPath = "";
    /**
     * Remembered so that a file proxy created by a later init gets it; 0 means not set.
     */
    private static volatile long maxFileSize = 0;

    protected MLog() {
    }

    public static synchronized void init(Context context, boolean debug, String logRootPath, String module,
                                         String version, boolean sdkInitProcess, String processName) {
        // Read before the file proxy replaces it, so the pre-init cache can still be flushed
        // below; null if nothing was logged before init.
        LogProxy cache = proxies.get(DEFAULT);
        logPath = MLogUtil.getLogDir(context, logRootPath);
        LogProxy file;
        try {
            // Looked up by name, so that the logger keeps working (logcat only) where the file
            // writer is not built.
            file = (LogProxy) Class.forName(FILE_PROXY).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | LinkageError e) {
            // On failure the method stops here: the cache stays registered and logPath is already
            // set, but no size monitor starts.
            Log.e("MLog", "no file log", e);
            return;
        }
        if (maxFileSize > 0) file.setMaxFileSize(maxFileSize);
        file.configure(context, debug, logPath, module, version, null);
        proxies.put(DEFAULT, file);
        // The cache is flushed only after the file proxy is registered as default.
        if (cache != null && cache != file) {
            cache.flush();
        }
        FileSizeMonitor.INSTANCE.startMonitor(logPath);
        // Goes through write like any call, so it reaches the new file proxy unless the level
        // filters out INFO.
        i("MLog", "init debug=" + debug + " version=" + version + " sdkProcess=" + sdkInitProcess + " process=" + processName);
    }

    /**
     * Only "default" is created on demand, checked again under the class lock so two threads
     * cannot register two caches; any other unknown name returns null.
     */
    public static LogProxy getProxy(String name) {
        LogProxy p = proxies.get(name);
        if (p == null && DEFAULT.equals(name)) {
            synchronized (MLog.class) {
                p = proxies.get(name);
                if (p == null) {
                    p = new InitCacheProxy();
                    proxies.put(name, p);
                }
            }
        }
        return p;
    }

    /**
     * Compared with Log priorities: setLogLevel(Log.WARN), which is 5, drops v, d and i calls and
     * lets w and e through.
     */
    public static void setLogLevel(int level) {
        logLevel = level;
    }

    /**
     * Takes effect three ways: stored for the proxy that init will create, passed to the size
     * monitor, and applied to the current default proxy, which before init is the cache if one
     * exists.
     */
    public static void setMaxLogSize(long size) {
        maxFileSize = size;
        FileSizeMonitor.INSTANCE.setMaxFileSize(size);
        LogProxy p = proxies.get(DEFAULT);
        if (p != null) p.setMaxFileSize(size);
    }

    public static void setMaxLogCount(int count) {
        FileSizeMonitor.INSTANCE.setMaxFileCount(count);
    }

    public static String getLogPath() {
        return logPath;
    }

    /**
     * Returns the same directory as getLogPath; "" before init.
     */
    public static String getLogDir() {
        return logPath;
    }

    /**
     * Also the directory, not a file inside it.
     */
    public static String getLogFilePath() {
        return logPath;
    }

    public static void flush() {
        LogProxy p = proxies.get(DEFAULT);
        if (p != null) p.flush();
    }

    /**
     * The level check comes first, so dropped lines cost no stack-trace formatting.
     */
    private static void write(int priority, String tag, String msg, Throwable tr) {
        if (priority < logLevel) {
            return;
        }
        String line = msg == null ? "" : msg;
        if (tr != null) {
            line = line + '\n' + Log.getStackTraceString(tr);
        }
        // Logcat gets "" for a null tag, while the proxy receives the tag as given.
        Log.println(priority, tag == null ? "" : tag, line);
        // Never null here, since getProxy creates the default cache when none is registered.
        LogProxy p = getProxy(DEFAULT);
        switch (priority) {
            case Log.VERBOSE: p.v(tag, line); break;
            case Log.DEBUG: p.d(tag, line); break;
            case Log.INFO: p.i(tag, line); break;
            case Log.WARN: p.w(tag, line); break;
            // Any other priority, ERROR or beyond, goes to e.
            default: p.e(tag, line); break;
        }
    }

    /**
     * With no arguments fmt is returned untouched, so a message holding a lone '%' survives; a
     * format that throws also falls back to the raw fmt.
     */
    private static String format(String fmt, Object... args) {
        try {
            return args == null || args.length == 0 ? fmt : String.format(fmt, args);
        } catch (Exception e) {
            return fmt;
        }
    }

    public static void v(String tag, String msg) { write(Log.VERBOSE, tag, msg, null); }
    public static void v(String tag, String msg, Throwable tr) { write(Log.VERBOSE, tag, msg, tr); }
    public static void d(String tag, String msg) { write(Log.DEBUG, tag, msg, null); }
    public static void d(String tag, String msg, Throwable tr) { write(Log.DEBUG, tag, msg, tr); }
    /**
     * A call d(tag, msg, ex) binds to the Throwable overload, because Java picks fixed-arity
     * methods before varargs ones.
     */
    public static void d(String tag, String fmt, Object... args) { write(Log.DEBUG, tag, format(fmt, args), null); }
    public static void i(String tag, String msg) { write(Log.INFO, tag, msg, null); }
    public static void i(String tag, String msg, Throwable tr) { write(Log.INFO, tag, msg, tr); }
    public static void i(String tag, String fmt, Object... args) { write(Log.INFO, tag, format(fmt, args), null); }
    public static void w(String tag, String msg) { write(Log.WARN, tag, msg, null); }
    /**
     * The logged line is "" plus a newline and the stack trace.
     */
    public static void w(String tag, Throwable tr) { write(Log.WARN, tag, "", tr); }
    public static void w(String tag, String msg, Throwable tr) { write(Log.WARN, tag, msg, tr); }
    public static void w(String tag, String fmt, Object... args) { write(Log.WARN, tag, format(fmt, args), null); }
    public static void e(String tag, String msg) { write(Log.ERROR, tag, msg, null); }
    public static void e(String tag, Throwable tr) { write(Log.ERROR, tag, "", tr); }
    public static void e(String tag, String msg, Throwable tr) { write(Log.ERROR, tag, msg, tr); }
    public static void e(String tag, String fmt, Object... args) { write(Log.ERROR, tag, format(fmt, args), null); }

    /**
     * These forward unchanged to the matching short method.
     */
    public static void verbose(String tag, String msg) { v(tag, msg); }
    public static void debug(String tag, String msg) { d(tag, msg); }
    public static void debug(String tag, String msg, Throwable tr) { d(tag, msg, tr); }
    public static void debug(String tag, String fmt, Object... args) { d(tag, fmt, args); }
    public static void info(String tag, String msg) { i(tag, msg); }
    public static void info(String tag, String msg, Throwable tr) { i(tag, msg, tr); }
    public static void info(String tag, String fmt, Object... args) { i(tag, fmt, args); }
    public static void warn(String tag, String msg) { w(tag, msg); }
    public static void warn(String tag, Throwable tr) { w(tag, tr); }
    public static void warn(String tag, String msg, Throwable tr) { w(tag, msg, tr); }
    public static void warn(String tag, String fmt, Object... args) { w(tag, fmt, args); }
    public static void error(String tag, String msg) { e(tag, msg); }
    public static void error(String tag, Throwable tr) { e(tag, tr); }
    public static void error(String tag, String msg, Throwable tr) { e(tag, msg, tr); }
    public static void error(String tag, String fmt, Object... args) { e(tag, fmt, args); }

    public static void trace(String tag, String msg) { v(tag, msg); }
    public static void detail(String tag, String msg) { d(tag, msg); }
    public static void logDebug(String tag, String msg) { d(tag, msg); }
    public static void log(String tag, String msg) { i(tag, msg); }
    public static void logInfo(String tag, String msg) { i(tag, msg); }
    public static void logMessage(String tag, String msg) { i(tag, msg); }
    public static void printInfo(String tag, String msg) { i(tag, msg); }
    public static void record(String tag, String msg) { i(tag, msg); }
    public static void notice(String tag, String msg) { i(tag, msg); }
    public static void logError(String tag, String msg, Throwable tr) { e(tag, msg, tr); }
    public static void warnWithCause(String tag, String msg, Throwable tr) { w(tag, msg, tr); }
    public static void errorWithCause(String tag, String msg, Throwable tr) { e(tag, msg, tr); }
    public static void errorWithException(String tag, String msg, Throwable tr) { e(tag, msg, tr); }
    public static void errorWithThrowable(String tag, String msg, Throwable tr) { e(tag, msg, tr); }
    public static void errorFormat(String tag, String fmt, Object... args) { e(tag, fmt, args); }
    public static void exception(String tag, Throwable tr) { e(tag, tr); }
    public static void printException(String tag, Throwable tr) { e(tag, tr); }
    public static void logException(String tag, Throwable tr) { e(tag, tr); }
    public static void logThrowable(String tag, Throwable tr) { e(tag, tr); }
    public static void logThrowable(String tag, String msg, Throwable tr) { e(tag, msg, tr); }

    /**
     * Prefixes the module in brackets: moduleInfo("net", "T", "x") logs "[net]x" under tag T.
     */
    public static void moduleVerbose(String module, String tag, String msg) { v(tag, "[" + module + "]" + msg); }
    public static void moduleInfo(String module, String tag, String msg) { i(tag, "[" + module + "]" + msg); }
    public static void moduleWarn(String module, String tag, String msg) { w(tag, "[" + module + "]" + msg); }
    public static void moduleError(String module, String tag, String msg) { e(tag, "[" + module + "]" + msg); }

    // Names that callers use in shrunk form (see PlayTrackLogProxyImpl: t/l verbose, f debug, r info, I warn).
    public static void t(String tag, String msg, Throwable tr) { v(tag, msg, tr); }
    /**
     * Logs at verbose with an empty message, so the line is just a newline and the stack trace.
     */
    public static void l(String tag, Throwable tr) { v(tag, "", tr); }
    public static void f(String tag, String msg) { d(tag, msg); }
    public static void r(String tag, String msg) { i(tag, msg); }
    public static void I(String tag, String msg) { w(tag, msg); }
    /**
     * k and j log at error level.
     */
    public static void k(String tag, String msg, Throwable tr) { e(tag, msg, tr); }
    public static void j(String tag, String fmt, Object... args) { e(tag, fmt, args); }
    /**
     * g and s are the same call: a module-prefixed info line.
     */
    public static void g(String module, String tag, String msg) { moduleInfo(module, tag, msg); }
    public static void s(String module, String tag, String msg) { moduleInfo(module, tag, msg); }
}
