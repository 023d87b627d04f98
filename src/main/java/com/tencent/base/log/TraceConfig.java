/*
 * Decides where trace files live and when they are rotated or removed: one directory per day under
 * dir, named with DATE_PATTERN, holding numbered files such as 1.log and 2.log. fileForDay creates
 * the day directory, rotateFile picks the file to append to and deletes the oldest files beyond
 * maxFileCount, and cleanExpired removes whole day directories older than maxAge. FileTracer reads
 * its buffer, flush, thread and naming settings from here, and TraceFileExporter uses the listing
 * and sorting helpers.
 */
package com.tencent.base.log;

import com.tencent.base.Global;
import com.tencent.base.util.DateUtils;
import com.tencent.base.util.FileUtils;

import java.io.File;
import java.io.FileFilter;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;

public final class TraceConfig {

  public static final String DEFAULT_DIR_NAME = "Tracer.File";

  public static final String LOG_SUFFIX = ".log";

  // 日期格式，也用作文件夹的命名
  public static final String DATE_PATTERN = "yyyy-MM-dd";

  public static final int ZERO = 0;
  /**
   * Default for both file count and per-file size, so neither limit applies.
   */
  public static final int UNLIMITED = Integer.MAX_VALUE;
  public static final long UNLIMITED_AGE = Long.MAX_VALUE;

  public static final int DEFAULT_THREAD_PRIORITY = 10;
  public static final int DEFAULT_BUFFER_SIZE = 4096;
  public static final long DEFAULT_FLUSH_DELAY = 10000;

  File dir;

  private int maxFileCount = UNLIMITED;
  private int maxFileBytes = UNLIMITED;
  int bufferSize = DEFAULT_BUFFER_SIZE;
  long flushInterval = DEFAULT_FLUSH_DELAY;
  int threadPriority = DEFAULT_THREAD_PRIORITY;// 写入线程的优先级
  String dirName = DEFAULT_DIR_NAME;
  String fileSuffix = LOG_SUFFIX;
  /**
   * With Long.MAX_VALUE the age check in cleanExpired never passes.
   */
  long maxAge = UNLIMITED_AGE;// 默认不会自动清理掉本地的日志文件

  /**
   * Accepts names ending in fileSuffix whose text before the first dot is an integer: "3.log"
   * passes, "a.log" does not.
   */
  private FileFilter logFileFilter = new FileFilter() {
    @Override
    public boolean accept(File pathname) {
      if (!pathname.getName().endsWith(fileSuffix))
        return false;

      int idx = parseIndex(pathname);
      return idx != -1;
    }
  };

  /**
   * Numeric order, so 10.log sorts after 9.log rather than after 1.log.
   */
  private Comparator<? super File> fileOrder = new Comparator<File>() {
    @Override
    public int compare(File lhs, File rhs) {
      int li = parseIndex(lhs);
      int ri = parseIndex(rhs);
      return li - ri;
    }
  };

  /**
   * Accepts directories whose names parse as a DATE_PATTERN date to a positive time.
   */
  static FileFilter DIRECTORY_FILTER = new FileFilter() {
    @Override
    public boolean accept(File pathname) {
      if (!pathname.isDirectory())
        return false;

      long time = TraceConfig.parseFileDate(pathname);
      return time > 0;
    }
  };

  public TraceConfig(File dir) {
    this(dir, UNLIMITED, UNLIMITED, DEFAULT_BUFFER_SIZE, DEFAULT_DIR_NAME, DEFAULT_FLUSH_DELAY, DEFAULT_THREAD_PRIORITY, LOG_SUFFIX,
        UNLIMITED_AGE);
  }

  public TraceConfig(File dir, int maxFileCount, int maxFileBytes, int bufferSize, String dirName,
      long flushInterval, int threadPriority, String fileSuffix, long maxAge) {
    this.dir = dir;
    this.maxFileCount = maxFileCount;
    this.maxFileBytes = maxFileBytes;
    this.bufferSize = bufferSize;
    this.dirName = dirName;
    this.flushInterval = flushInterval;
    this.threadPriority = threadPriority;
    this.fileSuffix = fileSuffix;
    this.maxAge = maxAge;
  }

  private long sizeOfDir(File target) {
    File file = rotateFile(target);
    File[] files = listLogFiles(target);
    if (files != null && files.length > 0) {
      long size = 0;
      for (File f : files) {
        if (!f.exists() || !f.isFile())
          continue;
        size += f.length();
      }
      return size;
    }
    return 0;
  }

  /**
   * Sums the lengths of existing regular files; a null or empty array gives 0.
   */
  private static long totalSize(File[] files) {
    long total = 0;
    if (files != null && files.length > 0) {
      for (File f : files) {
        if (!f.exists() || !f.isFile())
          continue;
        total += f.length();
      }
      return total;
    }
    return 0;
  }

  /**
   * File.listFiles returns null when the path is not a directory or cannot be read.
   */
  public final File[] listLogFiles(File file) {
    return file.listFiles(logFileFilter);
  }

  /**
   * Returns the start of the named day in milliseconds, or -1 when the name does not parse.
   */
  public static long parseFileDate(File pathname) {
    try {
      SimpleDateFormat format = DateUtils.getDateFormat(DATE_PATTERN);
      return format.parse(pathname.getName()).getTime();
    } catch (Exception e) {
      return -1;
    }
  }

  /**
   * Parses the text before the first dot, so "12.log" gives 12. A name with no dot makes substring
   * throw and gives -1.
   */
  public static int parseIndex(File f) {
    try {
      String name = f.getName();
      return Integer.parseInt(name.substring(0, name.indexOf('.')));
    } catch (Exception e) {
      return -1;
    }
  }

  /**
   * 经过排序后的文件列表
   */
  public final File[] sortFiles(File[] files) {
    Arrays.sort(files, fileOrder);
    return files;
  }

  /**
   * Age is measured from the start of the day in the directory name. With maxAge set to 7 days, a
   * directory whose day began 8 days ago is passed to FileUtils.delete.
   */
  public final void cleanExpired() {
    File dir = this.dir;
    if (dir == null) {
      return;
    }
    File[] listFiles = dir.listFiles(DIRECTORY_FILTER);
    if (listFiles == null) {
      return;
    }
    for (File file : listFiles) {
      long dateInMills = parseFileDate(file);
      if (System.currentTimeMillis() - dateInMills > maxAge) {
        FileUtils.delete(file);
      }
    }
  }

  private File dayDirFor(long time) {
    SimpleDateFormat format = DateUtils.getDateFormat(DATE_PATTERN);
    String day = format.format(time);
    return new File(dir, day);
  }

  /**
   * 确保目录存在，必要时先创建上级目录
   */
  private boolean ensureDir(File file) {
    boolean exists = file.exists();
    try {
      if (exists && !file.isDirectory()) {
        file.delete();
        exists = file.exists();
      }

      if (!exists) {
        if (!file.mkdirs() && ensureDir(file.getParentFile())) {
          file.mkdirs();
        }
        exists = file.exists();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return exists;
  }

  /**
   * 最新的文件
   */
  public final File currentFile() {
    return latestFileAt(System.currentTimeMillis());
  }

  /**
   * The result of ensureDir is ignored, so the returned directory may still be missing.
   */
  public final File fileForDay(long time) {
    File file = dayDirFor(time);
    ensureDir(file);
    return file;
  }

  public final boolean hasFileFor(long time) {
    File dir = dayDirFor(time);
    return dir.exists();
  }

  /**
   * Example: files 1 to 5 with maxFileCount 3. If 5.log is over maxFileBytes, deleteCount is 5 - 3
   * + 1 = 3, so 1, 2 and 3 are removed and 6.log is returned. If it is not over, 1 and 2 are
   * removed and 5.log is returned. With fewer files than the limit, deleteCount is negative and
   * nothing is deleted.
   */
  File rotateFile(File target) {
    File[] listed = listLogFiles(target);
    if (listed == null || listed.length == 0) {
      // An empty or unreadable day directory always starts at 1 plus the suffix.
      return new File(target, "1" + fileSuffix);
    } else {
      File[] files = sortFiles(listed);
      int idx = files.length - 1;
      File lastFile = files[idx];

      // 因为总是以日期为目录，差别只在于index
      // 超出数量的旧文件删除
      int deleteCount = files.length - getMaxFileCount();

      File result;
      if ((int) lastFile.length() > maxFileBytes) {
        int latestIndex = parseIndex(lastFile);
        result = new File(target, "" + (latestIndex + 1) + fileSuffix);
        deleteCount += 1;
      } else {
        result = lastFile;
      }

      for (int i = 0; i < deleteCount; i++) {
        File f = files[i];
        f.delete();
      }
      return result;
    }
  }

  private int getMaxFileCount() {
    // Debuggable builds keep every file.
    if (Global.isDebuggable()) {
      // debug环境下无限制
      return UNLIMITED;
    } else {
      return maxFileCount;
    }
  }

  private long getMaxAge() {
    return maxAge;
  }

  private File latestFileAt(long time) {
    File file = fileForDay(time);
    return rotateFile(file);
  }

  private void setDir(File dir) {
    this.dir = dir;
  }

  private void setMaxFileCount(int maxFileCount) {
    this.maxFileCount = maxFileCount;
  }

  private int getMaxFileBytes() {
    return maxFileBytes;
  }

  private void setMaxFileBytes(int maxFileBytes) {
    this.maxFileBytes = maxFileBytes;
  }

  private void setBufferSize(int bufferSize) {
    this.bufferSize = bufferSize;
  }

  private void setDirName(String dirName) {
    this.dirName = dirName;
  }

  private void setFlushInterval(long flushInterval) {
    this.flushInterval = flushInterval;
  }

  private void setThreadPriority(int threadPriority) {
    this.threadPriority = threadPriority;
  }

  private void setFileSuffix(String suffix) {
    this.fileSuffix = suffix;
  }

  private void setMaxAge(long maxAge) {
    this.maxAge = maxAge;
  }

  public final File getDir() {
    return dir;
  }

  public final int getBufferSize() {
    return bufferSize;
  }

  public final long getFlushInterval() {
    return flushInterval;
  }

  public final String getDirName() {
    return dirName;
  }

  public final int getThreadPriority() {
    return threadPriority;
  }

  public final String getFileSuffix() {
    return fileSuffix;
  }

}
