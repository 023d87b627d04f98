/*
 * Process-wide logger built on LogBase. A lazily created singleton writes through a FileTracer and
 * registers itself as LogBase.currentLogger. Its static helpers pass level values 1, 2, 4, 8 and
 * 16, from verbose to error. It can also queue a flush, and export the primary and secondary trace
 * files into one archive.
 */
package com.tencent.wns.client.log;

import com.tencent.base.log.FileTracer;
import com.tencent.base.log.TraceFileExporter;
import com.tencent.base.util.FileUtils;
import com.tencent.wns.log.LogBase;

import java.io.File;

public class ClientLogger extends LogBase {

    /**
     * Marked volatile so that the double-checked locking in getInstance never hands out a partly
     * constructed logger.
     */
    public static volatile ClientLogger instance = null;

    public ClientLogger() {
        fileTracer = new FileTracer(primaryConfig);
        // From this point LogBase routes through this instance, even before getInstance has stored
        // it.
        LogBase.currentLogger = this;
        // Runs the inherited preference-change handler once with null arguments during
        // construction, before any preference has changed.
        onSharedPreferenceChanged(null, null);
    }

    /**
     * The first check skips the lock once the instance exists. The second check, made inside the
     * lock, stops two threads from both constructing a logger.
     */
    public static ClientLogger getInstance() {
        if (instance == null) {
            synchronized (ClientLogger.class) {
                if (instance == null) {
                    instance = new ClientLogger();
                }
            }
        }

        return instance;
    }

    public static final void logVerbose(String tag, String msg) {
        getInstance().log(1, tag, msg, null);
    }

    public static final void logVerboseThrowable(String tag, String msg, Throwable e) {
        getInstance().log(1, tag, msg, e);
    }

    public static final void logDebug(String tag, String msg) {
        getInstance().log(2, tag, msg, null);
    }

    public static final void logDebugThrowable(String tag, String msg, Throwable e) {
        getInstance().log(2, tag, msg, e);
    }

    public static final void logInfo(String tag, String msg) {
        getInstance().log(4, tag, msg, null);
    }

    private static void logInfoThrowable(String tag, String msg, Throwable e) {
        getInstance().log(1, tag, msg, e);
    }

    public static final void logWarn(String tag, String msg) {
        getInstance().log(8, tag, msg, null);
    }

    private static void logWarnThrowable(String tag, String msg, Throwable e) {
        getInstance().log(2, tag, msg, e);
    }

    public static final void logError(String tag, String msg) {
        getInstance().log(16, tag, msg, null);
    }

    private static void logErrorThrowable(String tag, String msg, Throwable e) {
        getInstance().log(4, tag, msg, e);
    }

    /**
     * Returns at once; the tracer's handler does the work, and afterwards at most one message 2 is
     * queued. Does nothing when there is no tracer.
     */
    public final void requestFlush() {
        if (fileTracer != null) {
            FileTracer fileTracer = this.fileTracer;
            // replace any pending message 2 with a fresh one
            fileTracer.handler.removeMessages(2);
            fileTracer.handler.sendEmptyMessage(2);
        }
    }

    private static boolean archiveLogFiles(long cachedDate, File cacheDir, File output) {
        boolean success = false;

        // Called only for its side effect of creating the logger if needed, before the exporters
        // run.
        getInstance();
        // Exports the secondary and primary trace files from cachedDate into cacheDir, then
        // archives both into output. The return value is the archiving result.
        File doptrace = new TraceFileExporter(secondaryConfig).exportFile(cachedDate, cacheDir, false);
        File traceLogs = new TraceFileExporter(primaryConfig).exportFile(cachedDate, cacheDir, false);
        success = FileUtils.archiveFiles(new File[] { doptrace, traceLogs }, output);
        return success;
    }

    /**
     * Same steps as archiveLogFiles, except that it does not call getInstance first.
     */
    private static boolean mergeLogFiles(long startTime, File cacheDir, File destFile) {
        boolean success = false;

        File doptrace = new TraceFileExporter(secondaryConfig).exportFile(startTime, cacheDir, false);
        File traceLogs = new TraceFileExporter(primaryConfig).exportFile(startTime, cacheDir, false);
        success = FileUtils.archiveFiles(new File[] { doptrace, traceLogs }, destFile);
        return success;
    }

    /**
     * Flushes through the singleton, creating it if it does not exist yet.
     */
    private static void flushLogs() {
        getInstance().flush();
    }
}
