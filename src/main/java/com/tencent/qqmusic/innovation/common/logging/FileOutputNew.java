/*
 * Buffers log text in memory and has a daemon thread append it to one file per day and process.
 * Callers' text first collects in pendingBuffer under pendingLock; once that holds BUFFER_SIZE
 * characters it moves into buffer under lock and the condition is signalled, which wakes
 * OutputThread to drain buffer through writeLogToFile. Each write truncates the file first if it
 * has reached maxFileSize, and appends a line giving the previous write's size and duration. After
 * three consecutive failed writes, cleanLogFile deletes out-of-range files and threadEnd shuts
 * output down by nulling both buffers and closing the writer.
 */
package com.tencent.qqmusic.innovation.common.logging;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileFilter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 输出日志到文件
 */
public class FileOutputNew {
    public static final long ONE_MB = 1024 * 1024;
    /**
     *  10MB
     */
    public static final long TEN_MB = 10 * ONE_MB;
    /**
     * 默认的日志文件最大值
     */
    public static long defaultMaxFileSize = TEN_MB;
    /**
     * 日志文件最大值  默认为10M
     */
    public long maxFileSize = TEN_MB;
    /**
     * 文件最大保留天数
     */
    public int keepDays = 7;
    public static final String TAG = "FileOutputNew";
    /**
     * Character count at which output hands pendingBuffer over to buffer; also sizes both buffers,
     * buffer starting at three times this.
     */
    public static final int BUFFER_SIZE = 8192;
    public Context context;
    /**
     * Text waiting for the output thread, guarded by lock; once threadEnd sets it to null, flush,
     * flushDirect and writeLogToFile do nothing.
     */
    public StringBuffer buffer = null;
    /**
     * Caller-side staging text, guarded by pendingLock; null after threadEnd or an empty process
     * name, in which case output returns false.
     */
    public StringBuffer pendingBuffer = null;
    /**
     * Opened in append mode by OutputThread.init, reopened in truncate mode when the size limit is
     * reached, and closed and nulled by threadEnd.
     */
    public BufferedWriter writer = null;

    public StringWriter stringWriter = null;
    /**
     * Fair lock guarding buffer and owning condition; where both locks are held, this one is
     * always taken before pendingLock.
     */
    public ReentrantLock lock = new ReentrantLock(true);
    public Condition condition = lock.newCondition();
    /**
     * Path followed directly by yyyyMMdd, a dot and the cleaned process name, so Path must end
     * with a separator; stays null when process is empty.
     */
    public String fileName = null;
    public OutputThread outputThread = null;

    /**
     * Characters, not bytes, written by the previous writeLogToFile call, including its
     * performance line.
     */
    public long lastWriteSize = 0;
    public ReentrantLock pendingLock = new ReentrantLock(true);
    /**
     * 上次写入日志文件总耗时
     */
    public long lastWriteTime = 0;
    /**
     * 捕获的异常个数，如果累计到一定个数将暂时不输出日志
     */
    public int errorCount = 0;
    /**
     * 为 true 时, 则退出
     */
    public boolean stopped = false;

    /**
     * An empty or null process returns early, leaving fileName and both buffers null, so every
     * later output or flush call is a no-op.
     */
    public FileOutputNew(String Path, String process) {

        if (null == process || "".equals(process)) {
            return;
        }

        // Colons become underscores and spaces are dropped, so "com.x:push" gives a file suffix of
        // "com.x_push".
        process = process.replaceAll(":", "_");
        process = process.replace(" ", "");

        Log.d(TAG, "path = " + Path);

        StringBuilder sb1 = new StringBuilder();
        sb1.append(new SimpleDateFormat("yyyyMMdd")
                .format(new Date()));
        sb1.append(".").append(process);
        fileName = Path + sb1.toString();

        buffer = new StringBuffer(BUFFER_SIZE * 3);
        pendingBuffer = new StringBuffer(BUFFER_SIZE);
    }

    /**
     * 清理日志文件
     *
     * @return 是否删除了日志文件
     */
    public final boolean cleanLogFile() {
        boolean result = false;
        // Scans MLog's log directory rather than the folder of fileName, so both must point to the
        // same place for the current file to be checked.
        final String logPath = MLog.getLogPath();
        File logFile = new File(logPath);
        if (logFile.exists() && logFile.isDirectory()) {
            File[] files = logFile.listFiles(new FileFilter() {

                @Override
                public boolean accept(File file) {
                    return file.isFile() && !file.isHidden();
                }
            });
            long today = 0;
            long keepDay = 0;
            boolean isDeleted = false;
            Date date1 = new Date();
            Calendar c = Calendar.getInstance();
            c.setTime(date1);
            c.getTime();
            // Today encoded as year*10000 + month*100 + day, so the 5th of March becomes yyyy0305
            // and dates compare as plain numbers.
            long p = c.get(Calendar.YEAR) * 10000 + (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH);
            // keepDay is the date keepDays days back in the same encoding; with keepDays 7 the
            // kept range spans eight calendar days, both ends included.
            c.add(Calendar.DATE, -keepDays);
            today = c.get(Calendar.YEAR) * 10000 + (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH);
            keepDay = today;
            if (files != null && files.length > 0) {
                for (File file : files) {
                    String name = file.getName();
                    // The first all-digit dot-separated part is taken as the file's date, which
                    // for names built here is the leading yyyyMMdd; files without such a part are
                    // left alone.
                    String[] array = name.split("\\.");
                    long fileDate = 0;
                    if (array != null && array.length != 0) {
                        for (String part : array) {
                            if (isNumeric(part)) {
                                fileDate = Long.parseLong(part);
                                break;
                            }
                        }
                        // 文件名中没有日期的文件不处理
                        if (fileDate == 0) {
                            continue;
                        }
                        // 如果日志早于保留天数、晚于今天或者日志大小超过了最大值，删除
                        if ((fileDate <= p && fileDate >= keepDay) && (file.length() <= maxFileSize)) {
                            continue;
                        }

                        MLog.debug(TAG, "cleanLogFile 删除日志文件:" + name + ",file size:"
                                + file.length());
                        file.delete();
                        isDeleted = true;

                    }

                }
                // True when at least one file was chosen for deletion, which tells
                // handleIoException that space may have been freed.
                result = isDeleted;
            }

        }
        return result;

    }

    /**
     * @param value
     * @return 是否是数字
     */
    public final boolean isNumeric(String value) {
        if (null == value || value.equals("")) {
            return false;
        } else {
            // matches() requires the whole string to be digits; the empty string is rejected
            // earlier because \d* would match it.
            Pattern pattern = Pattern.compile("\\d*");
            Matcher isNum = pattern.matcher(value);
            return isNum.matches();
        }

    }

    public void end() {
        // Set before signalling so the woken thread's loop condition fails; its finally block then
        // runs threadEnd to write what is left.
        stopped = true;
        if (outputThread != null) {
            try {
                lock.lock();
                try {
                    condition.signal();
                    // Interrupting also ends an await in progress, in case the signal arrives
                    // before the thread is waiting.
                    outputThread.interrupt();
                    outputThread = null;
                } finally {
                    lock.unlock();
                }
            } catch (Exception e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/logging/FileOutputNew", "end");
                MLog.printException(TAG, e);
            }
        }
    }

    /**
     * Moves already-batched text into buffer and wakes the output thread; always returns true,
     * even when buffer is null or the append fails.
     */
    public boolean flush(String s) {
        try {
            if (null == buffer) {
                return true;
            }
            if (TextUtils.isEmpty(s)) {
                return true;
            }
            lock.lock();
            try {
                buffer.append(s);

                // Condition.signal requires holding lock, which is why the append and signal share
                // one critical section.
                condition.signal();

            } catch (Throwable e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/logging/FileOutputNew",
                        "flush");
                MLog.error(TAG, " E : ", e);
            } finally {
                lock.unlock();
            }
        } catch (Throwable throwable) {
            MethodCallLogger.logException(throwable, "com/tencent/qqmusic/innovation/common/logging/FileOutputNew",
                    "flush");
            MLog.error(TAG, " E : ", throwable);
        }
        return true;
    }

    /**
     * 直接将缓存的日志写入到文件中
     */
    public void flushDirect() {
        try {
            // After three consecutive write failures output is being shut down, so nothing more is
            // written from the caller's thread.
            if (buffer == null || errorCount >= 3) {
                return;
            }
            MLog.debug(TAG, "threadEnd start");
            if (pendingBuffer != null) {
                try {
                    // Same lock order as threadEnd, so the two cannot deadlock against each other;
                    // output only ever takes pendingLock.
                    lock.lock();
                    pendingLock.lock();

                    buffer.append(pendingBuffer.toString());
                    pendingBuffer.delete(0, pendingBuffer.length());

                } catch (Exception e) {
                    MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/logging/FileOutputNew",
                            "flushDirect");
                    MLog.error(TAG, " E : ", e);
                } finally {
                    pendingLock.unlock();
                    lock.unlock();
                }
            }
            // Runs the write on the calling thread after both locks are released, because
            // writeLogToFile takes lock on its own.
            writeLogToFile();
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/logging/FileOutputNew",
                    "flushDirect");
            MLog.printException(TAG, e);
        }
    }

    /**
     * @return 获取输出文件名
     */
    public String getFileName() {
        return fileName;
    }

    /**
     * 处理IO异常
     *
     * @return 是否满足继续写入日志条件
     */
    public final boolean handleIoException() {
        // Returns true only if cleanup deleted something, but threadEnd runs either way, so output
        // stops regardless of the result.
        boolean needContinue = false;
        // 发生异常后先尝试清理日志文件，然后停止日志输出
        MLog.i(TAG, "handleIoException 抛出了IO异常");
        if (cleanLogFile()) {
            MLog.i(TAG, "handleIoException 清理了一些日志文件，现在再次检测sd卡空间是否足够");
            MLog.i(TAG, "handleIoException sd卡空间是否足够，可以继续写日志");
            needContinue = true;

        }
        MLog.i(TAG, "handleIoException 停止日出输出");
        threadEnd();
        return needContinue;
    }

    /**
     * 初始化输出流
     */
    public final void initOutputStream(boolean isAppend) {

        try {
            if (null != fileName) {
                MLog.debug(TAG, "initOutputStream filename:" + fileName + ",append:" + isAppend);
                // isAppend false truncates the file; if opening fails, writer is left unset and
                // writeLogToFile skips writing.
                writer = new BufferedWriter(new FileWriter(fileName, isAppend));
                MLog.debug(TAG, "initOutputStream 新建mSdOutStream成功");
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/logging/FileOutputNew",
                    "initOutputStream");
            MLog.printException(TAG, e);
        }
    }

    /**
     * Returns true once the text is staged; when the stage reaches BUFFER_SIZE, for example 8100
     * characters plus a 100-character message giving 8200, all 8200 move to buffer and flush's
     * result is returned.
     */
    public boolean output(String log) {
        boolean result = false;
        try {
            if (null == pendingBuffer) {
                return result;
            }

            pendingLock.lock();
            try {
                pendingBuffer.append(log);
                result = true;
            } catch (Exception e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/logging/FileOutputNew",
                        "output");
                MLog.printException(TAG, e);
            } finally {
                pendingLock.unlock();
            }

            try {
                // Checked outside pendingLock, so another caller may drain first; contents can
                // then be empty, and flush returns without signalling.
                if (pendingBuffer.length() >= BUFFER_SIZE) {

                    String contents = null;
                    pendingLock.lock();
                    try {
                        contents = pendingBuffer.toString();
                        pendingBuffer.delete(0, pendingBuffer.length());
                    } catch (Exception e) {
                        MethodCallLogger.logException(e,
                                "com/tencent/qqmusic/innovation/common/logging/FileOutputNew", "output");
                        MLog.printException(TAG, e);
                    } finally {
                        pendingLock.unlock();
                    }

                    return flush(contents);
                }
            } catch (Throwable e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/logging/FileOutputNew",
                        "output");
                MLog.error(TAG, " E : ", e);
            }
        } catch (Throwable e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/logging/FileOutputNew",
                    "output");
            MLog.error(TAG, " E : ", e);
        }

        return result;
    }

    public void setMaxFileSize(long maxSize) {
        maxFileSize = maxSize;
    }

    public void setKeepDays(int keepDays) {
        this.keepDays = keepDays;
    }

    /**
     * The isAlive check keeps start() from being called twice on a running thread.
     */
    public void start() {
        if (outputThread == null) {
            outputThread = new OutputThread("日志输出线程");
        }
        if (!outputThread.isAlive()) {
            outputThread.start();
        }
    }

    /**
     * Final drain of staged text to the file, then in all cases drops both buffers and closes the
     * writer; used on thread exit and after repeated IO errors.
     */
    public final void threadEnd() {
        try {
            if (buffer != null && errorCount < 3) {
                MLog.debug(TAG, "threadEnd start");
                if (pendingBuffer != null) {
                    try {
                        lock.lock();
                        pendingLock.lock();
                        buffer.append(pendingBuffer.toString());
                        pendingBuffer.delete(0, pendingBuffer.length());

                    } catch (Throwable e) {
                        MethodCallLogger.logException(e,
                                "com/tencent/qqmusic/innovation/common/logging/FileOutputNew", "threadEnd");
                        MLog.printException(TAG, e);
                    } finally {
                        pendingLock.unlock();
                        lock.unlock();
                    }
                }

                writeLogToFile();
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/logging/FileOutputNew",
                    "threadEnd");
            MLog.printException(TAG, e);
        } finally {
            // From here on output returns false and flush, flushDirect and writeLogToFile return
            // early.
            pendingBuffer = null;
            buffer = null;
            closeWriter("threadEnd");
        }
    }

    /**
     * Closes and drops the writer, if any. A failed close is only logged, under the caller's name.
     */
    private void closeWriter(String caller) {
        if (writer != null) {
            try {
                writer.close();
            } catch (IOException e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/logging/FileOutputNew",
                        caller);
                MLog.printException(TAG, e);
            }
            writer = null;
        }
    }

    /**
     * 将缓存的日志写入到文件中。
     */
    public final void writeLogToFile() {
        if (null == buffer) {
            return;
        }

        // Text is copied and cleared under lock, and file I/O happens after unlocking, so
        // producers calling flush never wait on disk writes.
        String logContents = null;
        try {
            lock.lock();
            logContents = buffer.toString();
            buffer.delete(0, logContents.length());
        } catch (Throwable e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/logging/FileOutputNew",
                    "writeLogToFile");
            MLog.printException(TAG, e);
        } finally {
            lock.unlock(); // 提前释放锁
        }

        if (null == logContents) {
            logContents = "";
        }

        // Reports the previous call's figures, since this call's size and duration are only known
        // after it writes.
        String performanceInfo = "\n*****上次写入文件的日志字节数:"
                + lastWriteSize + ",上次写入文件总时间:" + lastWriteTime
                + "ms*****\n";
        lastWriteSize = logContents.length()
                + performanceInfo.length();
        // Holds the start timestamp until the last line turns it into this call's duration in
        // milliseconds.
        lastWriteTime = System.currentTimeMillis();

        // avoid null when shutdown
        if (null != fileName && !fileName.equals("")) {
            File file = new File(fileName);
            // Uses the on-disk length, which includes earlier writes because writer is flushed
            // after each one; reopening without append discards the file's current contents.
            if (file.exists() && file.isFile() && file.length() >= maxFileSize) {
                // 如果发现当前日志文件大于最大值，调用initOutputStream()清理文件
                MLog.i(TAG, "writeLogToFile 日志文件大小:" + file.length() + ",大于" + maxFileSize
                        + ",因此调用initOutputStream()清理日志文件:");

                closeWriter("writeLogToFile");
                initOutputStream(false);

            }
        }

        if (null != writer) {
            try {
                writer.write(logContents);
                writer.write(performanceInfo);
                // Resetting on success means only consecutive IO failures count toward the limit
                // of three; an OutOfMemoryError is logged but not counted.
                errorCount = 0; // 成功写入文件了，就把异常计数还原成0个
            } catch (IOException exception) {
                MethodCallLogger.logException(exception,
                        "com/tencent/qqmusic/innovation/common/logging/FileOutputNew", "writeLogToFile");
                errorCount++;
                MLog.i(TAG, "writeLogToFile 发生了一次异常，当前异常数:" + errorCount);
            } catch (OutOfMemoryError outOfMem) {
                MethodCallLogger.logException(outOfMem,
                        "com/tencent/qqmusic/innovation/common/logging/FileOutputNew", "writeLogToFile");
                MLog.i(TAG, "writeLogToFile 发生OOM，当前异常数:" + errorCount);
            }
            try {
                writer.flush();
            } catch (IOException e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/logging/FileOutputNew",
                        "writeLogToFile");
                MLog.printException(TAG, e);
            }
        }

        // Three IO failures in a row trigger cleanup and shutdown; the count returns to zero only
        // when cleanup deleted files.
        if (errorCount >= 3) {
            if (handleIoException()) {
                errorCount = 0;
            }
        }
        lastWriteTime = System.currentTimeMillis() - lastWriteTime;
    }

    /**
     * Daemon, so a pending log write never keeps the process alive on its own.
     */
    public class OutputThread extends Thread {
        public OutputThread(String name) {
            super(name);
            this.setDaemon(true); // 设置为后台线程
        }

        /**
         * 初始化
         */
        public final void init() {
            // Old and oversized files are removed before the file is opened in append mode, which
            // keeps the day's earlier lines.
            cleanLogFile();
            if (writer == null) {
                initOutputStream(true);
            }

        }

        @Override
        public void run() {
            try {
                init();
                // Writes while buffer has text and a writer exists, otherwise waits; with no
                // writer, text accumulates in buffer until shutdown.
                while (!isInterrupted() && !stopped) {
                        if (null != writer && null != buffer && buffer.length() > 0) {
                            writeLogToFile(); // run写入文件
                        } else {
                            // await releases lock while waiting and reacquires it before
                            // returning; a signal sent before the wait is not lost, because buffer
                            // is checked before each wait.
                            lock.lock();
                            try {
                                //wait()被notify()信号后，线程将自动在与lock相关联的monitor上堵塞
                                condition.await();
                            } catch (InterruptedException e) {
                                MethodCallLogger.logException(e,
                                        "com/tencent/qqmusic/innovation/common/logging/FileOutputNew$OutputThread",
                                        "run");
                                MLog.error(TAG, " E : ", e);
                            } finally {
                                //wait()会自动释放锁，线程被唤醒后将自动重新获取锁。
                                lock.unlock();
                            }
                        }
                }

            } catch (Exception e) {
                MethodCallLogger.logException(e,
                        "com/tencent/qqmusic/innovation/common/logging/FileOutputNew$OutputThread", "run");
                MLog.printException(TAG, e);
            } finally {
                // Runs however the loop ends, writing whatever is still staged before the buffers
                // are dropped.
                threadEnd();
            }
        }

    }

}
