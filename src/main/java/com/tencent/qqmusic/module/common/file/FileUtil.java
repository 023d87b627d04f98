/*
 * Static file helpers: quiet closing of streams, the MD5 of a file through a memory-mapped read,
 * external storage state and free space, reading a whole file into a string, and zip extraction.
 * unzipFile opens the archive and passes it to unzipStream, which checks each entry against the
 * target directory with isInsideDir before writing it. Most failures come back as null, -1 or
 * false instead of a thrown exception.
 */
package com.tencent.qqmusic.module.common.file;

import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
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

public class FileUtil {

    /**
     * Size in bytes of the read buffers used by readFileToString and unzipStream, and the starting
     * capacity of the byte buffer that collects the text.
     */
    public static final int BUFFER_SIZE = 8192;

    /**
     * Returns true only when obj is one of the five listed stream, reader, writer or file types
     * and closes without an IOException. Null and any other type give false.
     */
    public static boolean closeQuietly(Object obj) {
        if (obj == null) {
            return false;
        }
        try {
            if (obj instanceof InputStream) {
                ((InputStream) obj).close();
            } else if (obj instanceof OutputStream) {
                ((OutputStream) obj).close();
            } else if (obj instanceof Reader) {
                ((Reader) obj).close();
            } else if (obj instanceof Writer) {
                ((Writer) obj).close();
            } else if (obj instanceof RandomAccessFile) {
                ((RandomAccessFile) obj).close();
            } else {
                return false;
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static String getFileMd5(File file) {
        FileInputStream fin = null;
        FileChannel ch;
        try {
            fin = new FileInputStream(file);
            ch = fin.getChannel();
            // Maps the whole file as one read-only region, so a file longer than Integer.MAX_VALUE
            // bytes makes map throw and the method returns null. An empty file yields the MD5 of
            // zero bytes.
            MappedByteBuffer byteBuffer = ch.map(FileChannel.MapMode.READ_ONLY, 0, file.length());
            MessageDigest md = java.security.MessageDigest.getInstance("MD5");
            md.update(byteBuffer);
            return MD5Util.toHexString(md.digest());
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } finally {
            if (fin != null) {
                try {
                    fin.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    public static long getExternalAvailableSize() {
        if (!isExternalMounted()) {
            // The value -1 marks storage that is not mounted, which keeps it apart from a mounted
            // volume with zero free bytes.
            return -1;
        }

        File root = Environment.getExternalStorageDirectory();
        StatFs statFs = new StatFs(root.getPath());
        long blockSize = statFs.getBlockSize();
        long availaBlock = statFs.getAvailableBlocks();
        // Both factors are longs, so the product is computed in long. For example, 4096-byte
        // blocks times 1,000,000 free blocks gives 4,096,000,000 bytes.
        return (blockSize * availaBlock);
    }

    public static String getExternalState() {
        return Environment.getExternalStorageState();
    }

    public static boolean isExternalMounted() {
        return getExternalState().equals(Environment.MEDIA_MOUNTED);
    }

    public static String readFileToString(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        InputStream bis = null;
        try {
            bis = new BufferedInputStream(new FileInputStream(filePath));
        } catch (FileNotFoundException e) {
            // A path that cannot be opened gives null, the same result as an empty path.
            return null;
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream(BUFFER_SIZE);
        byte[] data = new byte[BUFFER_SIZE];
        int nread;
        try {
            // A read error ends the loop and the catch swallows it, so the bytes read so far are
            // still returned as a string.
            while ((nread = bis.read(data)) != -1) {
                baos.write(data, 0, nread);
            }
        } catch (IOException e) {

        } finally {
            closeQuietly(bis);
        }

        // The bytes are decoded with the platform default charset.
        return baos.toString();
    }

    public static boolean unzipStream(InputStream in, File outFileAsDir) {
        if (!outFileAsDir.exists()) {
            outFileAsDir.mkdirs();
        }
        BufferedOutputStream dest = null;
        ZipInputStream zipInputStream = null;
        try {
            zipInputStream = new ZipInputStream(in);
            ZipEntry entry;
            int count;
            byte[] data = new byte[BUFFER_SIZE];
            while ((entry = zipInputStream.getNextEntry()) != null) {
                // entries whose names resolve outside the target directory are skipped
                if (entry.getName() != null && isInsideDir(outFileAsDir, new File(outFileAsDir, entry.getName()))) {
                    File destFile = new File(outFileAsDir, entry.getName());
                    if (entry.isDirectory()) {
                        destFile.mkdirs();
                        continue;
                    }
                    // Parent folders are made for every file entry, because an archive may list a
                    // file before its directory entry or without one.
                    destFile.getParentFile().mkdirs();
                    dest = new BufferedOutputStream(new FileOutputStream(destFile));
                    // Here read returns -1 at the end of the current entry, not of the archive, so
                    // this loop copies exactly one entry's bytes.
                    while ((count = zipInputStream.read(data, 0, BUFFER_SIZE)) != -1) {
                        dest.write(data, 0, count);
                    }
                    dest.flush();
                    // Closing here keeps at most one output file open. The finally block closes
                    // whichever output was open when an exception cut the copy short.
                    dest.close();
                }
            }
            zipInputStream.closeEntry();
            zipInputStream.close();
            // Returns true once every entry has been processed, even if some were skipped as
            // outside the directory. On an exception it returns false, and files already written
            // stay on disk.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            FileUtil.closeQuietly(dest);
            FileUtil.closeQuietly(zipInputStream);
        }
    }

    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved first. The
     * separator is appended before the prefix test, so with the base /data/out, /data/out/a passes
     * but /data/out2/a does not.
     */
    private static boolean isInsideDir(File baseDir, File target) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        if (targetPath.equals(basePath)) {
            return true;
        }
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return targetPath.startsWith(prefix);
    }

    public static boolean unzipFile(String zipFilePath, String targetFolder) {
        InputStream input = null;
        try {
            // If the open fails, the stack trace is printed and input stays null, and it is still
            // handed to unzipStream.
            input = new FileInputStream(zipFilePath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return unzipStream(input, new File(targetFolder));
    }

}
