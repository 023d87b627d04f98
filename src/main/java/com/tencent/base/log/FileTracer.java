/*
 * Buffers formatted log records in memory and periodically appends them to a per-day log file on a
 * background HandlerThread. Each write call goes through enqueue, which takes a pooled LogEntry
 * and either posts it to the handler (on listed device models or under low memory) or offers it to
 * a bounded queue that a separate worker thread drains. Both paths format the entry and append it
 * to writeBuffer. A MSG_FLUSH message swaps the two ChunkedStringBuffer instances and writes the
 * filled one, under a FileChannel lock, to the file TraceConfig picks; it is re-posted every
 * flushInterval and also sent early when writeBuffer reaches bufferSize.
 */
package com.tencent.base.log;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.tencent.base.util.ChunkedStringBuffer;
import com.tencent.base.os.DeviceInfo;
import com.tencent.base.util.pool.ObjectPool;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public final class FileTracer extends AbstractLogger implements Handler.Callback {

  /**
   * 写数据
   */
  private static final int MSG_WRITE = 0x0001;
  /**
   * 清除格式化缓存
   */
  private static final int MSG_CLEAR = 0x0002;
  /**
   * 输出到文件
   */
  private static final int MSG_FLUSH = 0x0400;

  private static final String TAG = "FileTracer";

  TraceConfig config;
  private File logFile;
  private static final long SLOW_LOG_MS = 50;
  private static final String[] UNSUPPORTED_MODELS = new String[] {
      "HM NOTE 1",
      "100C",
      "Coolpad 7320",
      "Coolpad 8297",
      "Coolpad 8675",
      "Coolpad 9976",
  };

  /**
   * Guards flushPending against re-entry; it is set and cleared only on the handler thread.
   */
  private volatile boolean flushing = false;
  /**
   * Set by checkDeviceModel when Build.MODEL contains a listed name; it then routes every entry
   * through the handler instead of pendingQueue.
   */
  private volatile boolean syncWrite = false;

  /**
   * 暂存日志((BLOCKING))
   */
  private final LinkedBlockingQueue<LogEntry> pendingQueue = new LinkedBlockingQueue<>(100000);

  private OutputStreamWriter writer;
  FileChannel channel;
  /**
   * The two buffers swap roles: appends go to writeBuffer while flushPending writes flushBuffer
   * out, and swapBuffers exchanges them under this object's lock.
   */
  private volatile ChunkedStringBuffer bufferOne, bufferTwo;
  private volatile ChunkedStringBuffer writeBuffer, flushBuffer;

  /**
   * 缓存数据使用
   */
  private char[] charBuffer;

  /**
   * 工作线程
   */
  public Handler handler;
  public HandlerThread workThread;

  /**
   * 缓存数据最终的写入队列线程
   */
  public Thread worker;

  private void setConfig(TraceConfig config) {
    this.config = config;
  }

  private void setLogFile(File logFile) {
    this.logFile = logFile;
  }

  private void appendToBuffer(String text) {
    // 超过缓冲大小时请求刷写
    writeBuffer.append(text);
    // flush only posts a message, so appends continue until the handler runs flushPending. With
    // bufferSize 4096, an append that brings the length to 4100 requests a flush now instead of
    // waiting for the timer.
    if (writeBuffer.length.get() >= config.bufferSize) {
      flush();
    }
  }

  /**
   * LogEntry.obtain returns null when the pool is empty and the device is low on memory, and the
   * record is then skipped.
   */
  private void enqueue(int level, Thread thread, long timestamp, String tag, String message, Throwable error) {
    // 使用对象池复用日志对象
    LogEntry entry = LogEntry.obtain(level, thread, timestamp, tag, message, error);
    if (entry == null) {
      return;
    }

    try {
      // Low memory is checked on every call, so one instance can mix both paths; handler-posted
      // entries are written on workThread in post order.
      if (syncWrite || DeviceInfo.isLowMemory()) {
        Message msg = handler.obtainMessage();
        msg.what = MSG_WRITE;
        msg.obj = entry;
        handler.sendMessage(msg);
      } else {
        pendingQueue.offer(entry, 2, TimeUnit.SECONDS);
      }
    } catch (Throwable th) {
      Log.e(TAG, th.toString());
    }
  }

  /**
   * Runs on either the worker thread or workThread; an OutOfMemoryError while formatting drops
   * only that record.
   */
  private void writeRecord(int level, Thread thread, long timestamp, String tag, String message, Throwable error) {
    try {
      // 无论何种写入方式，最终都是导致追加
      final String formattedMessage = formatter.format(level, thread, timestamp, tag, message,
          error);
      appendToBuffer(formattedMessage);
    } catch (OutOfMemoryError e) {
    }
  }

  private void checkDeviceModel() {
    String model = Build.MODEL;
    if (model == null)
      return;

    for (String name : UNSUPPORTED_MODELS) {
      // Substring match, so any model string that contains a listed name anywhere enables
      // synchronous writing.
      if (model.contains(name)) {
        this.syncWrite = true;
        break;
      }
    }
  }

  public FileTracer(TraceConfig config) {
    this(63, true, new LogFormatter(), config);
  }

  /**
   * handleMessage reads writeBuffer and flushBuffer, so both buffers must exist before the handler
   * can deliver its first message.
   */
  public FileTracer(int level, boolean enabled, LogFormatter formatter, TraceConfig config) {
    super(level, enabled, formatter);
    this.config = config;
    // 需要在handler初始化之前初始化输入缓存
    bufferOne = new ChunkedStringBuffer();
    bufferTwo = new ChunkedStringBuffer();
    writeBuffer = bufferOne;
    flushBuffer = bufferTwo;
    charBuffer = new char[config.bufferSize];

    // 后台写入线程
    workThread = new HandlerThread("Tencent_" + config.dirName, config.threadPriority);
    workThread.start();
    handler = new Handler(workThread.getLooper(), this);
    // Starts the periodic flush cycle; handleMessage re-arms it after each MSG_FLUSH.
    scheduleFlush();
    checkDeviceModel();
    // 清理老文件，延迟15s
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        FileTracer.this.config.cleanExpired();
      }
    }, 15000);
    handler.post(new Runnable() {
      @Override
      public void run() {
        DeviceInfo.init();
      }
    });
    // 使用一个额外的线程专门监听队列数据
    worker = new Thread(new Runnable() {
      @Override
      public void run() {
        // 任何顽固的异常都不应该扼杀存在
        while (true) {
          LogEntry entry = null;
          try {
            entry = pendingQueue.take();
            writeRecord(entry.level, entry.thread, entry.timestamp, entry.tag, entry.message, entry.error);
          } catch (Throwable th) {
            if (th instanceof InterruptedException) {
              // 被 shutdown 中断后退出
              return;
            }
            try {
              th.printStackTrace();
            } catch (Exception e) {
            }
          } finally {
            if (entry != null) {
              entry.recycle();
            }
          }
        }
      }
    }, "Tencent_fileTracer-worker");
    worker.start();
  }

  @Override
  protected final void write(int level, Thread thread, long timestamp, String tag, String message, Throwable error) {
    // The measured time includes blocking on a full pendingQueue, which can last up to 2 seconds.
    long s = System.currentTimeMillis();
    enqueue(level, thread, timestamp, tag, message, error);
    long cost = System.currentTimeMillis() - s;
    // 任何写日志耗时大于 SLOW_LOG_MS ,都会被记录
    if (cost > SLOW_LOG_MS) {
      String msg = "wtf-too-much-logs , cost = " + cost + " ms";
      LogcatPrinter.INSTANCE.log(8, Thread.currentThread(), timestamp, TAG, msg, null);
      enqueue(level, thread, System.currentTimeMillis(), tag, msg, null);
    }
  }

  private void scheduleFlush() {
    handler.sendEmptyMessageDelayed(MSG_FLUSH, config.flushInterval);
  }

  private void flushPending() {
    // Only messages handled on workThread perform file I/O; calls from any other thread do
    // nothing.
    if (Thread.currentThread() != workThread)
      return;

    // 标记一下，避免重入
    if (flushing)
      return;

    flushing = true;

    // Swapping first lets new appends go to the other buffer while this one is written.
    swapBuffers();
    Writer writer = null;
    FileLock fileLock = null;
    try {
      writer = openWriter();
      if (writer != null) {
        if (channel != null) {
          // lock() blocks until it gets an exclusive lock on the whole file.
          fileLock = channel.lock();
        }
        flushBuffer.writeTo(writer, charBuffer);
      }
    } catch (Exception e) {
      // 写入失败时丢弃本次缓存
    } finally {
      if (fileLock != null) {
        try {
          fileLock.release();
        } catch (Exception ee) {
        }
      }
      // Runs even when opening or writing failed, so that batch of text is discarded rather than
      // retried.
      flushBuffer.clear();
    }
    flushing = false;
  }

  /**
   * fileForDay creates today's directory, and rotateFile returns the newest numbered file, or the
   * next index once that file exceeds maxFileBytes. A new append-mode stream is opened when there
   * is no writer, when the current file is gone or not writable, or when the target differs (new
   * day or rotation). On IOException it returns null with the old writer already closed, so the
   * next flush tries again.
   */
  private Writer openWriter() {

    final long now = System.currentTimeMillis();
    File target = config.fileForDay(now);
    target = config.rotateFile(target);

    boolean forceReopen = logFile != null && (!logFile.exists() || !logFile.canWrite());

    if (writer == null || forceReopen || (target != null && !target.equals(logFile))) {
      logFile = target;
      closeWriter();
      try {
        FileOutputStream fileOutputStream = new FileOutputStream(logFile, true);
        channel = fileOutputStream.getChannel();
        writer = new OutputStreamWriter(new BufferedOutputStream(fileOutputStream));
      } catch (IOException e) {
        return null;
      }
    }
    return writer;
  }

  private void swapBuffers() {
    // Synchronized so that both fields change together.
    synchronized (this) {
      if (writeBuffer == bufferOne) {
        writeBuffer = bufferTwo;
        flushBuffer = bufferOne;
      } else {
        writeBuffer = bufferOne;
        flushBuffer = bufferTwo;
      }
    }
  }

  /**
   * 清理格式化缓存
   */
  public final void clearFormatBuffer() {
    // Removing any queued MSG_CLEAR first collapses repeated calls into one pending clear.
    handler.removeMessages(MSG_CLEAR);
    handler.sendEmptyMessage(MSG_CLEAR);
  }

  /**
   * 请求立即刷写到文件
   */
  public final void flush() {
    // Dropping the delayed timer message means handleMessage reschedules after this flush, so only
    // one MSG_FLUSH stays pending.
    if (handler.hasMessages(MSG_FLUSH)) {
      handler.removeMessages(MSG_FLUSH);
    }
    Message msg = handler.obtainMessage(MSG_FLUSH);
    handler.sendMessage(msg);
  }

  public final void shutdown() {
    // The writer is closed on the calling thread. quit then makes the looper stop without handling
    // queued messages, including any pending flush, so text left in writeBuffer is not written.
    closeWriter();
    workThread.quit();
    Thread worker = this.worker;
    if (worker != null) {
      worker.interrupt();
    }
  }

  public void closeWriter() {
    try {
      if (writer != null) {
        // The fields are cleared before flush and close, so even if those throw, openWriter later
        // sees no writer and opens a new one; the channel belongs to the stream closed with w.
        channel = null;
        Writer w = writer;
        writer = null;
        try {
          w.flush();
        } finally {
          w.close();
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public final TraceConfig getConfig() {
    return config;
  }

  /**
   * Returns true for every message so the Handler treats it as handled.
   */
  @Override
  public final boolean handleMessage(Message msg) {
    switch (msg.what) {
      case MSG_FLUSH:
        flushPending();
        scheduleFlush();
        break;
      case MSG_CLEAR: {
        // Empties the formatter's shared buffer on workThread.
        LogFormatter f = formatter;
        int length = f.buffer.length();
        if (length > 0) {
          try {
            f.buffer.delete(0, length);
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
        break;
      }
      case MSG_WRITE:
        if (msg.obj instanceof LogEntry) {
          LogEntry entry = (LogEntry) msg.obj;
          if (entry != null) {
            writeRecord(entry.level, entry.thread, entry.timestamp, entry.tag, entry.message, entry.error);
            // The entry goes back to the pool once its text has been appended.
            entry.recycle();
          }
        }
        break;
      default:
        break;
    }
    return true;
  }

  /**
   * 提交的日志对象的类型，使用对象池复用。
   */
  static final class LogEntry {

    /**
     * The pool holds at most 100 idle entries.
     */
    public static final int POOL_SIZE = 100;

    private static final ObjectPool<LogEntry> pool = new ObjectPool<LogEntry>(POOL_SIZE);

    // 预先填充对象池
    static {
      // Fills the pool up front so obtain seldom allocates.
      for (int i = 0; i < POOL_SIZE; i++) {
        new LogEntry().recycle();
      }
    }

    /**
     * Reuses a pooled entry when one is available. Otherwise it allocates a new one, unless memory
     * is low, in which case it returns null.
     */
    public static LogEntry obtain(int level, Thread thread, long timestamp, String tag, String message, Throwable error) {
      LogEntry entry = pool.acquire();
      if (entry != null) {
        entry.init(level, thread, timestamp, tag, message, error);
      } else {
        // 对象池为空时，低内存状态下不再新建对象
        if (!DeviceInfo.isLowMemory()) {
          entry = new LogEntry(level, thread, timestamp, tag, message, error);
        }
      }

      return entry;
    }

    int level = 0;
    Thread thread = null;
    long timestamp = 0;
    String tag = null;
    String message = null;
    Throwable error = null;

    private LogEntry() {
    }

    private void clear() {
      thread = null;
      level = 0;
      timestamp = 0;
      tag = null;
      message = null;
      error = null;
    }

    private LogEntry(int level, Thread thread, long timestamp, String tag, String message, Throwable error) {
      this.level = level;
      this.thread = thread;
      this.timestamp = timestamp;
      this.tag = tag;
      this.message = message;
      this.error = error;
    }

    private void init(int level, Thread thread, long timestamp, String tag, String message, Throwable error) {
      this.level = level;
      this.thread = thread;
      this.timestamp = timestamp;
      this.tag = tag;
      this.message = message;
      this.error = error;
    }

    /**
     * Clearing the fields first means pooled entries keep no references to threads, messages or
     * throwables.
     */
    public final void recycle() {
      clear();
      pool.release(this);
    }
  }

}
