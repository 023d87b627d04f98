/*
 * Compresses and decompresses byte arrays in zlib and gzip form, and extracts zip archives into a
 * directory. The byte-array methods return null on null input and on exceptions, reporting the
 * cause instead of throwing. unzip first streams the archive with ZipInputStream and, only if that
 * returns false, extracts it again with ZipFile, which reports a numeric code. Both extractors
 * reject any entry whose name contains "../" or whose canonical path falls outside the
 * destination, using isInsideDir.
 */
package com.tencent.qqmusic.module.common.compress;

import com.tencent.qqmusic.module.common.CMLog;
import com.tencent.qqmusic.module.common.file.FileUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;
import java.util.zip.Deflater;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.Inflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class ZipUtils {
    public static final String TAG = "ZipUtils";
    /**
     * 1048576 bytes; the stream extractor sizes its buffers from it, 8192 bytes for reading
     * (ONE_MB / 128) and 16384 for buffered writes (ONE_MB / 64).
     */
    public static final int ONE_MB = 1048576; // 1MB

    /**
     * 压缩
     */
    public static byte[] compress(byte[] data) {

        byte[] output = null;
        if (data == null) {
            return null;
        }
        Deflater compresser = new Deflater();
        compresser.reset();
        compresser.setInput(data);
        // finish() marks the input as complete, so deflate keeps emitting until finished() turns
        // true instead of waiting for more input.
        compresser.finish();
        // Sized to the input length as a first guess; the stream grows if the compressed output is
        // larger, as it can be for short or random data.
        ByteArrayOutputStream bos = new ByteArrayOutputStream(data.length);
        try {
            byte[] buf = new byte[1024];
            while (!compresser.finished()) {
                int i = compresser.deflate(buf);
                bos.write(buf, 0, i);
            }
            // Stays null if deflating throws or runs out of memory; both are only logged, so
            // callers see just a null result.
            output = bos.toByteArray();
        } catch (Exception e) {
            CMLog.logger.errorWithCause(TAG, "compress fail", e);
        } catch (OutOfMemoryError oome) {
            CMLog.logger.errorWithCause(TAG, "compress out of memory", oome);
        } finally {
            try {
                bos.close();
            } catch (IOException e) {
                CMLog.logger.errorWithCause(TAG, "close fail", e);
            }
        }
        // end() runs after the try, so the Deflater's native memory is released even when
        // deflating failed.
        compresser.end();
        return output;
    }

    /**
     * 解压缩
     */
    public static byte[] decompress(byte[] data) {
        byte[] output = null;
        if (data == null) {
            return null;
        }
        Inflater decompresser = new Inflater();
        decompresser.reset();
        decompresser.setInput(data);
        ByteArrayOutputStream bos = new ByteArrayOutputStream(data.length);
        try {
            byte[] buf = new byte[1024];
            // Stops at the end of the zlib stream, or earlier at the break below.
            while (!decompresser.finished()) {
                int i = decompresser.inflate(buf);
                // A zero return means inflate needs more input or a preset dictionary; since all
                // input was given up front, a truncated stream ends the loop here and the bytes
                // inflated so far are returned.
                if (i > 0) {
                    bos.write(buf, 0, i);
                } else {
                    CMLog.logger.error(TAG, "[decompress] inflate return: " + i);
                    break;
                }
            }
            output = bos.toByteArray();
        } catch (Exception e) {
            CMLog.logger.errorWithCause(TAG, "decompress fail", e);
        } catch (OutOfMemoryError oome) {
            CMLog.logger.errorWithCause(TAG, "decompress out of memory", oome);
        } finally {
            try {
                bos.close();
            } catch (IOException e) {
                CMLog.logger.errorWithCause(TAG, "close fail", e);
            }
        }
        // Released after the try so failed runs also free the Inflater.
        decompresser.end();
        return output;
    }

    public static byte[] gzipCompress(byte[] bytes) {

        // Unlike compress, an empty array also returns null, and the result carries a gzip header
        // and trailer rather than a zlib stream.
        if (bytes == null || bytes.length <= 0) {
            return null;
        }

        ByteArrayInputStream bis = null;
        ByteArrayOutputStream bos = null;
        GZIPOutputStream gzip = null;

        try {
            bis = new ByteArrayInputStream(bytes);
            bos = new ByteArrayOutputStream();
            gzip = new GZIPOutputStream(bos);
            byte[] buf = new byte[8 * 1024];
            int length;
            while ((length = bis.read(buf, 0, buf.length)) != -1) {
                gzip.write(buf, 0, length);
            }
            // finish() writes the remaining deflated data and the gzip trailer into bos, so the
            // bytes must be taken after this call to be complete.
            gzip.finish();
            bytes = bos.toByteArray();
            bos.flush();
            return bytes;
        } catch (Exception e) {
            CMLog.logger.errorThrowable(TAG, e);
        } finally {
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (gzip != null) {
                try {
                    gzip.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached only after an exception, which has been logged.
        return null;
    }

    public static byte[] gzipDecompress(byte[] rByte) {
        // Null or empty input is handed back as is, so an empty array yields an empty array;
        // malformed gzip data throws inside the try and yields null.
        if (rByte == null || rByte.length <= 0) {
            return rByte;
        }

        byte[] result = null;
        ByteArrayOutputStream oos = null;
        InputStream is = null;

        try {
            oos = new ByteArrayOutputStream();
            is = new GZIPInputStream(new ByteArrayInputStream(rByte));
            int length;
            byte[] buffer = new byte[1024];
            // read returns -1 at the end of the gzip data; a bad header or checksum throws instead
            // and leaves result null.
            while ((length = is.read(buffer)) >= 0) {
                oos.write(buffer, 0, length);
            }
            result = oos.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            FileUtil.closeQuietly(oos);
            FileUtil.closeQuietly(is);
        }

        return result;
    }

    /**
     * 使用 java.util.zip.ZipFile 解压
     *
     * @param srcPath  源路径
     * @param destPath 目的路径
     * @return 0 成功，1 zip格式异常 2 文件读取异常 3 其他异常 4. 文件CRC校验异常 5. 文件未找到异常 6. 文件解压拷贝异常 7. 其他异常 8. zipfile
     * 关闭异常
     */
    public static int unzipWithZipFile(String srcPath, String destPath) {

        // The destination is created before the archive is opened, so it exists even when the
        // method returns 1, 2 or 3.
        File file = new File(destPath);
        if (!file.exists()) {
            file.mkdirs();
        }

        File f = new File(srcPath);

        ZipFile zipFile;
        try {
            // Open failures return at once, before any entry is read; ZipException must be caught
            // ahead of IOException, which it extends, to get code 1 rather than 2.
            zipFile = new ZipFile(f);
        } catch (ZipException e) {
            return 1;
        } catch (IOException e) {
            return 2;
        } catch (Exception e) {
            return 3;
        }

        int result = 0;
        String filePathName = "";
        InputStream is = null;
        OutputStream os = null;

        try {
            // Canonical base that every extracted path is compared with.
            File baseDir = new File(destPath + File.separator);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {

                ZipEntry entry = entries.nextElement();

                // A name containing "../" aborts the whole extraction; the outer catch turns the
                // thrown Exception into code 7.
                if (entry.getName().contains("../")) {
                    CMLog.logger.error(TAG, "unsecurity zipfile!! please check is valid!!");
                    throw new Exception("unsecurity zipfile!! please check is valid!!");
                }

                if (entry.isDirectory()) {
                    String name = entry.getName();
                    File dir = new File(destPath + File.separator + name);
                    // The canonical comparison also rejects names that leave the destination
                    // without a literal "../", such as a name that is exactly "..", or a path
                    // through a symbolic link.
                    if (!isInsideDir(baseDir, dir)) {
                        CMLog.logger.error(TAG, "unsecurity zipfile!! please check is valid!!");
                        throw new Exception("unsecurity zipfile!! please check is valid!!");
                    }
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                } else {
                    try {
                        is = zipFile.getInputStream(entry);

                        CheckedInputStream cis = new CheckedInputStream(is, new CRC32());

                        filePathName = destPath + File.separator + entry.getName();
                        // Re-decodes the joined path: its characters are encoded to ISO-8859-1
                        // bytes and those bytes read as GB2312; the result is the path that is
                        // checked and written below.
                        filePathName = new String(filePathName.getBytes("8859_1"), "GB2312");

                        File files = new File(filePathName);
                        if (!isInsideDir(baseDir, files)) {
                            CMLog.logger.error(TAG, "unsecurity zipfile!! please check is valid!!");
                            throw new Exception("unsecurity zipfile!! please check is valid!!");
                        }
                        // Missing parents are created because an archive need not list directory
                        // entries before the files inside them.
                        if (!files.exists()) {
                            File parentFile = files.getParentFile();
                            if (!parentFile.exists()) {
                                parentFile.mkdirs();
                            }
                        }
                        os = new FileOutputStream(files);

                        byte[] buffer = new byte[4096];
                        int readLen = 0;
                        // Copies exactly the size recorded for the entry, up to 4096 bytes per
                        // read; with full reads an entry of 10000 bytes takes 4096, 4096, then
                        // 1808.
                        long leftLen = entry.getSize();
                        while (leftLen > 0) {
                            readLen = cis.read(buffer, 0, 4096);
                            os.write(buffer, 0, readLen);
                            leftLen -= readLen;
                        }
                        // The CRC32 gathered while reading is compared with the one stored for the
                        // entry; a mismatch sets code 4 and stops, leaving files written so far in
                        // place.
                        if (entry.getCrc() != cis.getChecksum().getValue()) {
                            result = 4;
                            is.close();
                            break;
                        } else {
                            is.close();
                        }
                    } catch (Throwable e) {
                        CMLog.logger.errorWithCause(TAG, "unZipFolder", e);
                        // Classified by type: FileNotFoundException, e.g. when the output file
                        // cannot be opened, gives 5, other IOExceptions 6, anything else,
                        // including failed path checks and Errors, 7; extraction stops at the
                        // first failure.
                        result = e instanceof FileNotFoundException ? 5 : e instanceof IOException ? 6 : 7;
                        break;
                    } finally {
                        // is and os are shared across entries, so each file entry closes its own
                        // pair here.
                        FileUtil.closeQuietly(is);

                        FileUtil.closeQuietly(os);
                    }
                }
            }

        } catch (FileNotFoundException e) {
            // The outer catches cover failures outside file entries, mainly the "../" test and
            // directory path checks, where getCanonicalPath can throw IOException (6).
            result = 5;

            e.printStackTrace();
        } catch (IOException e) {
            result = 6;

            e.printStackTrace();
        } catch (Exception e) {
            result = 7;

            e.printStackTrace();
        }
        try {
            // The archive is closed whatever code was set; a close failure sets 8, replacing any
            // earlier code.
            zipFile.close();
        } catch (IOException e) {
            result = 8;

            e.printStackTrace();
        }

        return result;
    }

    /**
     * unzip zipFile to destDir. 先用zipInputStream解压缩文件，解压失败，再换用zipFile
     *
     * @param srcPath  源路径
     * @param destPath 目的路径
     */
    public static int unzip(String srcPath, String destPath) {
        // Returns 0 when the stream pass succeeds; any nonzero code comes from the ZipFile pass.
        int errCode = 0;
        if (!unzipWithZipInputStream(srcPath, destPath)) {
            CMLog.logger.error(TAG, "unzip by ZipInputStream fail, try using ZipFile");
            // The second pass writes into the same destination, overwriting files the failed first
            // pass left there.
            errCode = unzipWithZipFile(srcPath, destPath);
            if (errCode != 0) {
                CMLog.logger.error(TAG, String.format("unzip fail, code:%d, from file: %s to folder: %s", errCode,
                        srcPath,
                        destPath));
            }
        }
        return errCode;
    }

    /**
     * Returns false when opening, reading entries, writing a file or a path check fails.
     */
    public static boolean unzipWithZipInputStream(String srcPath, String destPath) {
        boolean result = false;
        // Entry names are appended to this string directly, so destPath "/data/out" and entry
        // "a/b.txt" give "/data/out/a/b.txt".
        String folderPath = destPath + File.separator;
        File destDir = new File(folderPath);

        // 如果文件夹不存在，就先创建目录
        if (!destDir.exists()) {
            destDir.mkdirs();
        }

        ZipInputStream zipIS = null;
        try {
            // ZipInputStream reads entries in file order from their local headers, without the
            // central directory that ZipFile uses.
            zipIS = new ZipInputStream(new BufferedInputStream(new FileInputStream(srcPath)));
            ZipEntry zipEntry;
            byte[] buffer = new byte[ONE_MB / 128];
            int readSize = 0;

            // getNextEntry positions the stream at that entry's data, so the read loop below
            // copies just this entry until read returns -1.
            while ((zipEntry = zipIS.getNextEntry()) != null) {
                if (zipEntry.getName().contains("../")) {
                    CMLog.logger.error(TAG, "unsecurity zipfile!! please check is valid!!");
                    throw new Exception("unsecurity zipfile!! please check is valid!!");
                }

                // 如果存在目录，则创建完整的目录路径
                if (zipEntry.isDirectory()) {
                    File folder = new File(folderPath + zipEntry.getName());
                    if (!isInsideDir(destDir, folder)) {
                        CMLog.logger.error(TAG, "unsecurity zipfile!! please check is valid!!");
                        throw new Exception("unsecurity zipfile!! please check is valid!!");
                    }
                    if (!folder.exists()) {
                        folder.mkdirs();
                    }
                } else {

                    String fileName = folderPath + zipEntry.getName();
                    final File file = new File(fileName);
                    // Same containment rule as the ZipFile pass, applied before any directory or
                    // file is created for the entry.
                    if (!isInsideDir(destDir, file)) {
                        CMLog.logger.error(TAG, "unsecurity zipfile!! please check is valid!!");
                        throw new Exception("unsecurity zipfile!! please check is valid!!");
                    }
                    if (!file.exists()) {
                        final File parentFile = file.getParentFile();
                        if (!parentFile.exists()) {
                            parentFile.mkdirs();
                        }
                    }

                    BufferedOutputStream bos = null;
                    try {
                        bos = new BufferedOutputStream(new FileOutputStream(file), ONE_MB / 64);
                        while ((readSize = zipIS.read(buffer, 0, buffer.length)) != -1) {
                            bos.write(buffer, 0, readSize);
                        }
                        bos.flush();
                    } catch (Throwable tr) {
                        CMLog.logger.errorWithCause(TAG, "unzipToFolderByZipInputStream", tr);
                        // Any failure while writing, Errors included, is rethrown as IOException
                        // so the outer catch ends the whole extraction with false.
                        throw new IOException(tr);
                    } finally {
                        FileUtil.closeQuietly(bos);
                    }
                }
            }
            // Set only after every entry is written; output from a run that fails midway stays on
            // disk.
            result = true;
            CMLog.logger.info(TAG, String.format("successfully unzip file: %s to folder: %s", srcPath, folderPath));
        } catch (Exception e) {
            CMLog.logger.errorWithCause(TAG, String.format("unzip failed form file: %s to folder: %s ", srcPath, folderPath),
                    e);
            result = false;
        } finally {
            if (zipIS != null) {
                try {
                    zipIS.close();
                } catch (Exception e) {
                    CMLog.logger.errorWithCause(TAG, "try to close ZipInputStream failed", e);
                }
            }
        }
        return result;
    }

    /**
     * Compares canonical paths, which resolve ".", ".." and symbolic links; the target counts as
     * inside when it equals the base or starts with the base plus a separator, so with base
     * /data/out, /data/out/a is inside but /data/output is not.
     */
    private static boolean isInsideDir(File baseDir, File target) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        if (targetPath.equals(basePath)) {
            return true;
        }
        // A base that already ends with the separator, such as "/", is used as is so the separator
        // is not doubled.
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return targetPath.startsWith(prefix);
    }
}
