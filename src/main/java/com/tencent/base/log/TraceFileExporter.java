/*
 * Builds a single file from one day's trace files for export. exportFile has mergeInto concatenate
 * the day's numbered files, in index order, into a file under the given cache directory, then
 * optionally zips it with FileUtils.zip; a null result means failure. The TraceConfig comes either
 * straight from the caller or from a FileTracer.
 */
package com.tencent.base.log;

import com.tencent.base.util.FileUtils;
import com.tencent.base.util.IoUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public final class TraceFileExporter {

  private static final int BUFFER_SIZE = 8192;

  @Deprecated
  public interface Callback {
    void onComplete();
  }

  private TraceConfig config;

  public TraceFileExporter(FileTracer target) {
    this(target.config);
  }

  public TraceFileExporter(TraceConfig config) {
    this.config = config;
  }

  /**
   * The output is named after the day directory plus the suffix, with ".zip" added when zipped. If
   * zipping fails, null is returned and the unzipped file stays in cacheDir.
   */
  public final File exportFile(long time, File cacheDir, boolean zipIt) {
    // 首先，合并到一个单文件中
    File tmpTarget = mergeInto(time, cacheDir);
    if (tmpTarget == null) {
      return null;
    }

    if (!zipIt) {
      return tmpTarget;
    }

    File dest = new File(tmpTarget.getAbsolutePath() + ".zip");
    if (FileUtils.zip(tmpTarget, dest)) {
      return dest;
    }
    return null;
  }

  /**
   * Returns false when callback is null. From index skip onward, whole file lengths are subtracted
   * from startPos until it falls inside a file. With sizes 100 and 200 and startPos 150, the first
   * file is passed over and 50 bytes are skipped in the second.
   */
  @Deprecated
  private boolean copyTail(long time, byte[] buffer, int skip, int startPos, int maxCopyLen,
      Callback callback) {
    if (callback == null) {
      return false;
    }

    if (buffer == null) {
      buffer = new byte[BUFFER_SIZE];
    }

    File file = config.fileForDay(time);
    File[] files = config.listLogFiles(file);
    if (files == null) {
      return false;
    }
    config.sortFiles(files);

    boolean copied = false;
    for (int p = skip; p < files.length; p++) {
      File f = files[p];
      if (startPos > f.length()) {
        startPos = startPos - (int) f.length();
        continue;
      }

      BufferedInputStream input = null;
      try {
        input = new BufferedInputStream(new FileInputStream(f));
        if (startPos > 0) {
          input.skip(startPos);
          startPos = 0;
        }

        while (input.read(buffer, 0, buffer.length) > 0) {
        }
        copied = true;
      } catch (IOException e) {
        e.printStackTrace();
        return false;
      } finally {
        IoUtils.closeQuietly(input);
      }
    }

    return copied;
  }

  /**
   * 把可能存在的部分文件合并成一个文件
   */
  private File mergeInto(long time, File target) {
    File file = config.fileForDay(time);
    File[] files = config.listLogFiles(file);

    File tmpTarget = new File(target, file.getName() + config.fileSuffix);
    // The output is opened in append mode, so a file left by an earlier export is deleted first.
    if (tmpTarget.exists()) {
      tmpTarget.delete();
    }

    if (files == null) {
      try {
        tmpTarget.createNewFile();// 创建空文件
      } catch (IOException e) {
        e.printStackTrace();
        return null;
      }
      return tmpTarget;
    }

    config.sortFiles(files);

    byte[] buffer = new byte[BUFFER_SIZE];
    int read;

    BufferedInputStream input = null;

    BufferedOutputStream output = null;
    try {
      output = new BufferedOutputStream(new FileOutputStream(tmpTarget, true));

      for (File f : files) {
        // Closes the previous input before opening the next, so only one input is open at a time;
        // the finally block closes the last one.
        IoUtils.closeQuietly(input);
        input = new BufferedInputStream(new FileInputStream(f));
        while ((read = input.read(buffer, 0, BUFFER_SIZE)) > 0) {
          output.write(buffer, 0, read);
        }
      }
      output.flush();
    } catch (IOException e) {
      e.printStackTrace();
      return null;
    } finally {
      IoUtils.closeQuietly(output);
      IoUtils.closeQuietly(input);
    }
    return tmpTarget;
  }

  private final TraceConfig getConfig() {
    return config;
  }

  private final void setConfig(TraceConfig config) {
    this.config = config;
  }

  /**
   * Same as exportFile with zipping on; returns the .zip file or null.
   */
  private File exportZipped(long time, File target) {
    return exportFile(time, target, true);
  }

}
