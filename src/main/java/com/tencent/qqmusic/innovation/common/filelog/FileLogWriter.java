package com.tencent.qqmusic.innovation.common.filelog;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileFilter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Buffers log text in memory and writes it to a dated per-process file on a background daemon
 * thread. write() appends to cacheBuffer; once that holds 8192 or more chars, its contents move to
 * pendingBuffer under writeLock and writeReady is signalled. The writer thread drains
 * pendingBuffer through writeLogToFile, which also truncates the file once it reaches 10 MiB and
 * counts IO errors. After three consecutive failures, or when the thread ends, handleThreadEnd
 * nulls both buffers and closes the writer. From then on write() returns false.
 */
public final class FileLogWriter {
    private static final String TAG = "FileOutputNew";
    public static final int BUFFER_SIZE = 8192;
    private static final long MAX_FILE_SIZE = 10485760L;
    private static final long ONE_MEGABYTE = 0x100000L;
    private static final long DEFAULT_MAX_FILE_SIZE = 10485760L;
    /**
     * cleanLogFile removes files whose date part is older than this many days.
     */
    private static int maxLogDays = 7;
    /**
     * cleanLogFile also removes any file larger than this, 10 MiB by default.
     */
    private static long maxLogFileSize = DEFAULT_MAX_FILE_SIZE;
    private Context context;
    /**
     * Text waiting for the writer thread, guarded by writeLock; 24576 is three times BUFFER_SIZE.
     */
    private StringBuffer pendingBuffer = null;
    /**
     * Caller-side staging text, guarded by cacheLock in write().
     */
    private StringBuffer cacheBuffer = null;
    private BufferedWriter writer = null;
    private StringWriter stringWriter = null;
    private ReentrantLock writeLock = new ReentrantLock(true);
    private Condition writeReady = this.writeLock.newCondition();
    private String filePath = null;
    private LogWriterThread writerThread = null;
    /**
     * Char count of the previous batch plus its trailer, reported in the next batch's trailer.
     */
    private long lastWrittenBytes = 0L;
    private ReentrantLock cacheLock = new ReentrantLock(true);
    /**
     * Between batches this holds the previous batch's duration in ms; while a batch is being
     * written it holds the start time.
     */
    private long lastWriteTime = 0L;
    /**
     * Consecutive failed writes; a successful write resets it, and three trigger
     * handleIoException.
     */
    private int ioErrorCount = 0;
    private boolean stopped = false;

    public FileLogWriter(String path, String processName) {
        // Without a process name, filePath and both buffers stay null, so write() returns false
        // and every file step is skipped.
        if (processName == null || "".equals(processName)) {
            return;
        }
        // Example: process name "app:remote x" becomes "app_remotex".
        processName = processName.replaceAll(":", "_").replace(" ", "");
        Log.d(TAG, "path = " + path);
        String filename = new SimpleDateFormat("yyyyMMdd").format(new Date()) + "." + processName;
        // path is joined without a separator, so it must end with one; the date is fixed at
        // construction.
        this.filePath = path + filename;
        this.pendingBuffer = new StringBuffer(24576);
        this.cacheBuffer = new StringBuffer(BUFFER_SIZE);
    }

    /**
     * autoContinue true appends to an existing file and false truncates it. A failure is logged
     * and leaves writer as it was.
     */
    private void initOutputStream(boolean autoContinue) {
        try {
            if (this.filePath != null) {
                Logger.debug(TAG, "initOutputStream filename:" + this.filePath + ",append:" + autoContinue);
                this.writer = new BufferedWriter(new FileWriter(this.filePath, autoContinue));
                Logger.debug(TAG, "initOutputStream \u65b0\u5efamSdOutStream\u6210\u529f");
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Signals while holding writeLock, so a writer thread checking and waiting under the same lock
     * cannot miss the new text. Always returns true.
     */
    private boolean appendToBuffer(String text) {
        try {
            if (this.pendingBuffer != null && !TextUtils.isEmpty(text)) {
                this.writeLock.lock();
                try {
                    this.pendingBuffer.append(text);
                    this.writeReady.signal();
                } catch (Throwable e) {
                    Logger.error(TAG, " E : ", e);
                } finally {
                    this.writeLock.unlock();
                }
            }
        } catch (Throwable e) {
            Logger.error(TAG, " E : ", e);
        }
        return true;
    }

    /**
     * True only for a non-empty string made of digits.
     */
    private static boolean isNumeric(String str) {
        if (str == null || str.equals("")) {
            return false;
        }
        Pattern pattern = Pattern.compile("\\d*");
        Matcher isNum = pattern.matcher(str);
        return isNum.matches();
    }

    /**
     * Moves cached text into pendingBuffer and writes once more, unless three IO errors were
     * reached. In every case it then nulls both buffers and closes the writer.
     */
    private void handleThreadEnd() {
        try {
            if (this.pendingBuffer != null && this.ioErrorCount < 3) {
                Logger.debug(TAG, "threadEnd start");
                if (this.cacheBuffer != null) {
                    try {
                        this.writeLock.lock();
                        this.pendingBuffer.append(this.cacheBuffer.toString());
                        this.cacheBuffer.delete(0, this.cacheBuffer.length());
                    } catch (Throwable e) {
                        Logger.error(TAG, e);
                    } finally {
                        this.writeLock.unlock();
                    }
                }
                this.writeLogToFile();
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        } finally {
            this.cacheBuffer = null;
            this.pendingBuffer = null;
            if (this.writer != null) {
                try {
                    this.writer.close();
                } catch (IOException e) {
                    Logger.error(TAG, e);
                }
                this.writer = null;
            }
        }
    }

    /**
     * synchronized, so flush() on a caller thread and the writer thread never write batches at the
     * same time. The text is taken and cleared under writeLock; anything appended during the file
     * write waits for the next batch.
     */
    private synchronized void writeLogToFile() {
        if (this.pendingBuffer != null) {
            String toWriteStr = null;
            try {
                this.writeLock.lock();
                toWriteStr = this.pendingBuffer.toString();
                this.pendingBuffer.delete(0, toWriteStr.length());
            } catch (Throwable e) {
                Logger.error(TAG, e);
            } finally {
                this.writeLock.unlock();
            }
            if (toWriteStr == null) {
                toWriteStr = "";
            }
            // The trailer reports the previous batch, because both statistics are updated only
            // after it is built.
            String tips = "\n*****\u4e0a\u6b21\u5199\u5165\u6587\u4ef6\u7684\u65e5\u5fd7\u5b57\u8282\u6570:" + this.lastWrittenBytes + ",\u4e0a\u6b21\u5199\u5165\u6587\u4ef6\u603b\u65f6\u95f4:" + this.lastWriteTime + "ms*****\n";
            this.lastWrittenBytes = toWriteStr.length() + tips.length();
            this.lastWriteTime = System.currentTimeMillis();
            if (this.filePath != null && !this.filePath.equals("")) {
                File file = new File(this.filePath);
                // At 10 MiB (0xA00000) the writer is closed and reopened with append off,
                // truncating the file before this batch is written.
                if (file.exists() && file.isFile() && file.length() >= 0xA00000L) {
                    Logger.warning(TAG, "writeLogToFile \u65e5\u5fd7\u6587\u4ef6\u5927\u5c0f:" + file.length() + ",\u5927\u4e8e10485760,\u56e0\u6b64\u8c03\u7528initOutputStream()\u6e05\u7406\u65e5\u5fd7\u6587\u4ef6:");
                    if (this.writer != null) {
                        try {
                            this.writer.close();
                        } catch (IOException e) {
                            Logger.error(TAG, e);
                        }
                    }
                    this.initOutputStream(false);
                }
            }
            if (this.writer != null) {
                try {
                    this.writer.write(toWriteStr);
                    this.writer.write(tips);
                    this.ioErrorCount = 0;
                } catch (IOException e) {
                    ++this.ioErrorCount;
                    Logger.warning(TAG, "writeLogToFile \u53d1\u751f\u4e86\u4e00\u6b21\u5f02\u5e38\uff0c\u5f53\u524d\u5f02\u5e38\u6570:" + this.ioErrorCount);
                } catch (OutOfMemoryError e) {
                    Logger.warning(TAG, "writeLogToFile \u53d1\u751fOOM\uff0c\u5f53\u524d\u5f02\u5e38\u6570:" + this.ioErrorCount);
                }
                try {
                    this.writer.flush();
                } catch (IOException e) {
                    Logger.error(TAG, e);
                }
            }
            // handleIoException always ends output through handleThreadEnd; the count is reset
            // only when some old file was deleted.
            if (this.ioErrorCount >= 3) {
                boolean recovered = this.handleIoException();
                if (recovered) {
                    this.ioErrorCount = 0;
                }
            }
            // Turns the stored start time into this batch's duration.
            this.lastWriteTime = System.currentTimeMillis() - this.lastWriteTime;
        }
    }

    private boolean handleIoException() {
        boolean recovered = false;
        Logger.warning(TAG, "handleIoException \u629b\u51fa\u4e86IO\u5f02\u5e38");
        if (this.cleanLogFile()) {
            Logger.warning(TAG, "handleIoException \u6e05\u7406\u4e86\u4e00\u4e9b\u65e5\u5fd7\u6587\u4ef6\uff0c\u73b0\u5728\u518d\u6b21\u68c0\u6d4bsd\u5361\u7a7a\u95f4\u662f\u5426\u8db3\u591f");
            Logger.warning(TAG, "handleIoException sd\u5361\u7a7a\u95f4\u662f\u5426\u8db3\u591f\uff0c\u53ef\u4ee5\u7ee7\u7eed\u5199\u65e5\u5fd7");
            recovered = true;
        }
        Logger.warning(TAG, "handleIoException \u505c\u6b62\u65e5\u51fa\u8f93\u51fa");
        this.handleThreadEnd();
        return recovered;
    }

    /**
     * Deletes files in Logger.getLogDir() whose date part is outside the last maxLogDays days or
     * whose size exceeds maxLogFileSize. Files with no all-digit name part are kept. Returns true
     * if anything was deleted.
     */
    private boolean cleanLogFile() {
        boolean bDeleted = false;
        String path = Logger.getLogDir();
        File oDir = new File(path);
        if (!oDir.exists() || !oDir.isDirectory()) {
            return false;
        }
        FileFilter oFileFilter = new FileFilter(){

            @Override
            public boolean accept(File pathname) {
                return pathname.isFile() && !pathname.isHidden();
            }
        };
        File[] oFiles = oDir.listFiles(oFileFilter);
        Date oDateCur = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(oDateCur);
        calendar.getTime();
        // Calendar fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH, and MONTH is zero-based,
        // hence the +1. Packing as year*10000 + month*100 + day gives a number that orders like a
        // yyyyMMdd name.
        long nY = calendar.get(1);
        long nM = calendar.get(2) + 1;
        long nD = calendar.get(5);
        long biggestTime = nY * 10000L + nM * 100L + nD;
        // With maxLogDays 7, a file dated 7 days ago is still in range and one dated 8 days ago is
        // not.
        calendar.add(5, - maxLogDays);
        long minY = calendar.get(1);
        long minM = calendar.get(2) + 1;
        long minD = calendar.get(5);
        long smallestTime = minY * 10000L + minM * 100L + minD;
        if (oFiles != null && oFiles.length > 0) {
            for (File file : oFiles) {
                String fileName = file.getName();
                String[] fileNameItems = fileName.split("\\.");
                if (fileNameItems == null || fileNameItems.length == 0) continue;
                // The first all-digit part of the name is the file's date.
                long ut = 0L;
                for (String str : fileNameItems) {
                    if (!FileLogWriter.isNumeric(str)) continue;
                    ut = Long.parseLong(str);
                    break;
                }
                // A file is kept when it has no date, or when its date is in range and its size is
                // at most maxLogFileSize. Anything else is deleted, including a file with a future
                // date.
                if (ut == 0L || ut >= smallestTime && ut <= biggestTime && file.length() <= maxLogFileSize) continue;
                Logger.debug(TAG, "cleanLogFile \u5220\u9664\u65e5\u5fd7\u6587\u4ef6:" + fileName + ",file size:" + file.length());
                file.delete();
                bDeleted = true;
            }
        }
        return bDeleted;
    }

    final class LogWriterThread
    extends Thread {
        public LogWriterThread(String name) {
            super(name);
            // As a daemon it does not keep the process alive.
            this.setDaemon(true);
        }

        /**
         * Opens in append mode, so a restart on the same day keeps adding to the same file.
         */
        private void prepareFile() {
            FileLogWriter.this.cleanLogFile();
            if (FileLogWriter.this.writer == null) {
                FileLogWriter.this.initOutputStream(true);
            }
        }

        @Override
        public void run() {
            try {
                this.prepareFile();
                // If the file could not be opened, the thread ends at once through the finally
                // block.
                if (FileLogWriter.this.writer == null) {
                    return;
                }
                while (!this.isInterrupted() && !FileLogWriter.this.stopped) {
                    // Keeps writing without waiting while there is pending text.
                    if (FileLogWriter.this.writer != null && FileLogWriter.this.pendingBuffer != null && FileLogWriter.this.pendingBuffer.length() > 0) {
                        FileLogWriter.this.writeLogToFile();
                        continue;
                    }
                    FileLogWriter.this.writeLock.lock();
                    try {
                        // Rechecks under writeLock before waiting, so text signalled after the
                        // unlocked check above is not missed.
                        if (!FileLogWriter.this.stopped && (FileLogWriter.this.pendingBuffer == null || FileLogWriter.this.pendingBuffer.length() == 0)) {
                            FileLogWriter.this.writeReady.await();
                        }
                    } catch (InterruptedException e) {
                        Logger.error(TAG, " E : ", e);
                    } finally {
                        FileLogWriter.this.writeLock.unlock();
                    }
                }
            } catch (Exception e) {
                Logger.error(TAG, e);
            } finally {
                // Runs on every exit path, so the last buffered text is written and the file
                // closed.
                FileLogWriter.this.handleThreadEnd();
            }
        }
    }

    /**
     * Creates the thread once and starts it only if it is not running.
     */
    public final void startWriterThread() {
        if (this.writerThread == null) {
            this.writerThread = new LogWriterThread("\u65e5\u5fd7\u8f93\u51fa\u7ebf\u7a0b");
        }
        if (!this.writerThread.isAlive()) {
            this.writerThread.start();
        }
    }

    /**
     * Returns true once value is in cacheBuffer, and false if the buffers are null or the append
     * failed. When the cache reaches BUFFER_SIZE chars, the whole cache moves to pendingBuffer.
     * Example: 8000 cached chars plus a 300-char value make 8300, all handed over, leaving the
     * cache empty.
     */
    public final boolean write(String value) {
        boolean written = false;
        try {
            if (this.cacheBuffer == null) {
                return written;
            }
            this.cacheLock.lock();
            try {
                this.cacheBuffer.append(value);
                written = true;
            } catch (Exception e) {
                Logger.error(TAG, e);
            } finally {
                this.cacheLock.unlock();
            }
        } catch (Throwable e) {
            Logger.error(TAG, " E : ", e);
            return false;
        }
        try {
            if (this.cacheBuffer.length() >= BUFFER_SIZE) {
                String cacheStr = null;
                this.cacheLock.lock();
                try {
                    cacheStr = this.cacheBuffer.toString();
                    this.cacheBuffer.delete(0, this.cacheBuffer.length());
                } catch (Exception e) {
                    Logger.error(TAG, e);
                } finally {
                    this.cacheLock.unlock();
                }
                written = this.appendToBuffer(cacheStr);
            }
        } catch (Throwable e) {
            Logger.error(TAG, " E : ", e);
        }
        return written;
    }

    /**
     * Sets stopped before signalling, so the thread sees it whether it is waiting or about to
     * wait; signal and interrupt run under writeLock. Dropping the reference lets
     * startWriterThread create a new thread.
     */
    public final void stop() {
        this.stopped = true;
        if (this.writerThread != null) {
            try {
                this.writeLock.lock();
                try {
                    this.writeReady.signal();
                    this.writerThread.interrupt();
                    this.writerThread = null;
                } finally {
                    this.writeLock.unlock();
                }
            } catch (Exception e) {
                Logger.error(TAG, e);
            }
        }
    }

    /**
     * Drains like handleThreadEnd but on the caller thread, keeping buffers and writer open;
     * cached text below BUFFER_SIZE is written too.
     */
    public final void flush() {
        try {
            if (this.pendingBuffer != null && this.ioErrorCount < 3) {
                Logger.debug(TAG, "threadEnd start");
                if (this.cacheBuffer != null) {
                    try {
                        this.writeLock.lock();
                        this.pendingBuffer.append(this.cacheBuffer.toString());
                        this.cacheBuffer.delete(0, this.cacheBuffer.length());
                    } catch (Exception e) {
                        Logger.error(TAG, " E : ", e);
                    } finally {
                        this.writeLock.unlock();
                    }
                }
                this.writeLogToFile();
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

}
