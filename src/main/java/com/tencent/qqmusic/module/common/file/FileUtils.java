/*
 * Android file helpers: external storage state and free space, zip extraction into a folder,
 * closing streams without throwing, and a file's MD5. unzipFile opens the archive and hands the
 * stream to unzip, which writes each entry under the target folder and relies on closeQuietly for
 * cleanup. getFileMd5 memory-maps the file and delegates hex formatting to MD5Util.
 */
package com.tencent.qqmusic.module.common.file;

import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.io.Writer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 包含所有和文件有关的工具方法
 */
public final class FileUtils {

    private static String getStorageState() {
        return Environment.getExternalStorageState();
    }

    private static boolean isExternalStorageMounted() {

        // Only MEDIA_MOUNTED counts, so a read-only mount returns false.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    private static long getExternalStorageAvailableBytes() {
        // -1 tells the caller that no mounted storage exists to measure.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
           return -1;
        }
        File externalRoot = Environment.getExternalStorageDirectory();
        StatFs fs = new StatFs(externalRoot.getPath());
        long blockSize = fs.getBlockSize();
        long availableBlocks = fs.getAvailableBlocks();
        // Both values are already longs, so the product does not overflow int: 1,000,000 blocks ×
        // 4096 bytes = 4,096,000,000.
        return availableBlocks * blockSize;
    }

    /** 输入流写入文件 */
    private static boolean unzip(InputStream in, File dir) {

        // Stays false unless every entry is read and the stream closes without an exception.
        boolean result = false;
        if (!dir.exists()) {
            // The target folder is created before the archive is read, even if extraction then
            // fails.
            dir.mkdirs();
        }

        ZipInputStream zin = null;
        BufferedOutputStream bufferedOutputStream = null;
        try {
            zin = new ZipInputStream(in);
            ZipEntry zipEntry = null;
            while ((zipEntry = zin.getNextEntry()) != null) {
                // Entries with no name, or whose name contains "../", are skipped, so every write
                // stays under dir.
                if (zipEntry.getName() != null && !zipEntry.getName().contains("../")) {
                    if (zipEntry.isDirectory()) {
                        File dirFile = new File(dir, zipEntry.getName());
                        dirFile.mkdirs();
                    } else {
                        File file = new File(dir, zipEntry.getName());
                        // Creates the parent folders for files whose directory entries come later
                        // in the archive or are missing.
                        file.getParentFile().mkdirs();
                        // Each file entry gets its own stream, which is closed once that entry is
                        // copied.
                        bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file));
                        byte[] b = new byte[8192];
                        int c;
                        // read returns -1 at the end of the current entry, not the whole archive,
                        // so each file gets only its own bytes.
                        while (-1 != (c = zin.read(b, 0, b.length))) {
                            bufferedOutputStream.write(b, 0, c);
                        }
                        bufferedOutputStream.flush();
                        bufferedOutputStream.close();
                    }
                }
            }

            zin.closeEntry();
            zin.close();
            // Reached only when the whole archive was walked without an exception.
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on both paths, so streams left open by an exception mid-copy are still closed.
            closeQuietly(bufferedOutputStream);
            closeQuietly(zin);
        }
        return result;
    }

    /** 关闭文件 安静地 */
    public static boolean closeQuietly(Object target) {
        // Returns true only when the target was a supported type and close succeeded.
        if (target == null) {
            return false;
        }
        try {
            if (target instanceof InputStream) {
                ((InputStream) target).close();
            } else if (target instanceof OutputStream) {
                ((OutputStream) target).close();
            } else if (target instanceof Reader) {
                ((Reader) target).close();
            } else if (target instanceof Writer) {
                ((Writer) target).close();
            } else if (target instanceof RandomAccessFile) {
                ((RandomAccessFile) target).close();
            } else {
                // Objects of any other type are left untouched and reported as not closed.
                return false;
            }
            return true;
        } catch (IOException e) {
            // A failing close is swallowed and reported as false.
            return false;
        }
    }

    /** 解压文件 */
    private static boolean unzipFile(String zipFilePath, String folderPath) {
        InputStream inputStream = null;

        try {
            // If opening fails, the error is only printed, and unzip still runs with a null
            // stream.
            inputStream = new FileInputStream(zipFilePath);
        } catch (IOException e) {
            e.printStackTrace();

        }
        return unzip(inputStream, new File(folderPath));
    }

    public static String getFileMd5(File file) {
        FileInputStream inputStream = null;
        String result = null;
        try {
            MappedByteBuffer backingBuffer;
            inputStream = new FileInputStream(file);
            // Maps the whole file read-only so the digest is computed over the mapped bytes.
            backingBuffer = inputStream.getChannel().map(FileChannel.MapMode.READ_ONLY, 0L, file.length());
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(backingBuffer);
            byte[] digest = messageDigest.digest();
            result = MD5Util.toHexString(digest);
        } catch (Exception | OutOfMemoryError e) {

            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Returns null on failure, whereas FileDigest.fileMd5 returns "".
        return result;
    }

}
