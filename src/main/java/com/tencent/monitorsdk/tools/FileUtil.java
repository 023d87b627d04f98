/*
 * Static file helpers for a monitoring tool. They append text to an existing file, poll until a
 * file has content, delete recursively, format timestamps, pick the external storage root and pack
 * files into a zip archive. The only shared state is nextHourMillis, which formatHourSuffix writes
 * as a side effect, so anything reading it must call formatHourSuffix first. Both zip methods use
 * the same loop: each source file that exists becomes one top-level entry named by its bare file
 * name and is copied in 20 KB chunks, and true comes back only if no exception escapes.
 */
package com.tencent.monitorsdk.tools;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 文件工具类
 */
public class FileUtil {

    public static final String TAG = ILogUtil.getTag(FileUtil.class);
    /**
     * Written only by formatHourSuffix, as the top of the hour two hours after its timestamp; it
     * stays 0 until that method runs.
     */
    public static long nextHourMillis = 0;

    /**
     * 向文件末尾追加内容
     *
     * @param filePath 文件路径
     * @param content  追加的内容
     */
    public static void appendToFile(String filePath, String content) {
        File logFile = new File(filePath);
        // A missing path or a directory logs to stderr and returns without creating anything, so
        // the caller must create the file first.
        if (!logFile.exists() || !logFile.isFile()) {
            System.err.println("file not exists:" + filePath);
            return;
        }

        try {
            BufferedWriter bw = new BufferedWriter(new FileWriter(logFile, true));
            bw.write(content);
            bw.flush();
            bw.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static boolean waitForFile(String filePath, long timeoutSecond) {
        long startTime = System.currentTimeMillis();
        // Seconds become milliseconds, so timeoutSecond 3 gives about six checks 500 ms apart;
        // zero or a negative value returns false without checking the file, and an empty file
        // counts as not ready.
        long timeout = timeoutSecond * 1000;

        File logFile = new File(filePath);
        while (System.currentTimeMillis() - startTime < timeout) {
            if (logFile.exists() && logFile.length() > 0) {
                return true;
            }

            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                // An interrupt is printed and the loop keeps polling until the timeout.
                e.printStackTrace();
            }
        }

        return false;
    }

    public static void deleteRecursively(File f) {
        if (!f.exists()) {
            return;
        }

        if (f.isFile()) {
            f.delete();
            return;
        }
        // listFiles can return null; the null check then skips the children and only f.delete is
        // tried.
        File[] child = f.listFiles();
        for (int i = 0; child != null && i < child.length; i++) {
            deleteRecursively(child[i]);
        }
        /** 如果当前文件夹为空,删除当前文件夹 */
        f.delete();
    }

    public static String formatDateTime(long timeStamp) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS",
                Locale.US);
        // Uses the device's default time zone, and Locale.US keeps ASCII digits; 9:05:03.007 local
        // time formats with the time part "09:05:03.007".
        String timeStr = format.format(timeStamp);

        return timeStr;
    }

    public static String getExternalStoragePath() {
        File dir = Environment.getExternalStorageDirectory();
        Log.d(TAG, "ExternalStorageDirectory : " + dir.getAbsolutePath());

        // 模拟存储时,若存在 legacy 路径则优先使用
        if (dir.getAbsolutePath().contains("emulated")) {
            File tmp_dir = new File("/storage/emulated/legacy");
            if (tmp_dir.exists()) {
                dir = tmp_dir;
            }
        }

        return dir.getAbsolutePath();
    }

    /*
     * 将Unix 时间戳 转为 "MM.dd.HH" 形式
     */
    public static String formatHourSuffix(long timeStamp) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(timeStamp);

        // 向后推两个小时
        c.add(Calendar.HOUR_OF_DAY, 2);

        // 截到整点
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        // 记录两小时后的整点时间
        nextHourMillis = c.getTimeInMillis();

        SimpleDateFormat format = new SimpleDateFormat("MM.dd.HH",
                Locale.US);
        String suffix = format.format(timeStamp);

        return suffix;
    }

    //将指定的一组文件压缩
    public static boolean zipFileList(List<String> fileList, String zipFile) {
        boolean iRet = false;

        try {

            File file = new File(zipFile);
            // Opening the stream creates or truncates the zip; a failure here reaches the outer
            // catch and returns false.
            FileOutputStream f = new FileOutputStream(file);
            ZipOutputStream out = new ZipOutputStream(
                    new BufferedOutputStream(f));

            try {
                for (String strFile : fileList) {
                    File sourceFile = new File(strFile);

                    FileInputStream br;
                    // Missing paths are skipped silently, so the archive may hold fewer entries
                    // and true is still returned.
                    if (!sourceFile.exists()) {
                        continue;
                    }

                    // Entries use only the file name, so same-named files from different
                    // directories collide; ZipOutputStream throws a ZipException, which is an
                    // IOException, and the method returns false.
                    out.putNextEntry(new ZipEntry(sourceFile.getName()));
                    out.setLevel(Deflater.BEST_COMPRESSION);
                    br = new FileInputStream(sourceFile);
                    try {
                        byte[] buffer = new byte[20 * 1024];
                        int count;
                        while ((count = br.read(buffer, 0, 20 * 1024)) != -1) {
                            out.write(buffer, 0, count);
                        }

                    } finally {
                        // Closes the input and ends the entry even when a read fails, before the
                        // IOException reaches the catch.
                        br.close();
                        out.flush();
                        out.closeEntry();
                    }
                }
                iRet = true; //如果到这里,表示ZIP包已经成功创建了
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    // Closing the ZipOutputStream writes the archive's central directory; without
                    // it the zip is unreadable.
                    out.close();
                } catch (IOException e) {
                    Log.e(TAG, "zipFiles exception: " + e.toString());
                }
                try {
                    f.close();
                } catch (IOException e) {
                    Log.e(TAG, "zipFiles exception: " + e.toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return iRet;
    }

    //将指定目录下的文件压缩
    public static boolean zipDirectory(String dirPath, String zipFile) {
        boolean iRet = false;

        try {

            File file = new File(zipFile);
            FileOutputStream f = new FileOutputStream(file);
            ZipOutputStream out = new ZipOutputStream(
                    new BufferedOutputStream(f));

            try {
                File fileDir = new File(dirPath);
                // If dirPath is not a directory, listFiles returns null and the loop throws
                // NullPointerException. The inner finally closes the streams, then the outer catch
                // returns false.
                for (File sourceFile : fileDir.listFiles()) {

                    FileInputStream br;
                    // Subdirectories are skipped, with no recursion, so only top-level files are
                    // zipped.
                    if (!sourceFile.exists() || !sourceFile.isFile()) {
                        continue;
                    }

                    out.putNextEntry(new ZipEntry(sourceFile.getName()));
                    out.setLevel(Deflater.BEST_COMPRESSION);
                    br = new FileInputStream(sourceFile);
                    try {
                        byte[] buffer = new byte[20 * 1024];
                        int count;
                        while ((count = br.read(buffer, 0, 20 * 1024)) != -1) {
                            out.write(buffer, 0, count);
                        }

                    } finally {
                        br.close();
                        out.flush();
                        out.closeEntry();
                    }
                }
                iRet = true; //如果到这里,表示ZIP包已经成功创建了
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    out.close();
                } catch (IOException e) {
                    Log.e(TAG, "zipFiles exception: " + e.toString());
                }
                try {
                    f.close();
                } catch (IOException e) {
                    Log.e(TAG, "zipFiles exception: " + e.toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return iRet;
    }
}
