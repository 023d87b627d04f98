package com.tencent.qqmusic.innovation.common.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.text.TextUtils;

import com.tencent.qqmusic.innovation.common.filelog.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;

/**
 * 文件类工具类.
 */
public final class FileUtil {

    private static final String TAG = "FileUtil";

    public static final int BUFFER_SIZE = 1024;

    /**
     * Add to the <code>path</code> a trailing separator if it does not already have
     * one.
     *
     * @param path the path to be changed, null ignored
     * @return a String containing the path with guaranteed trailing separator
     */
    public static String addTrailingSeparator(final String path) {
        // At most one separator is appended; a path already ending in one is returned unchanged.
        if (!CommonUtil.isBlank(path) && !path.endsWith(File.separator)) {
            return path + File.separator;
        }
        return path;
    }

    /**
     * 将Byte数组转换成String.
     *
     * @param contentBytes 需要转换成String的Byte数组
     * @return 返回转换后的String字符串对象
     */
    private static String bytesToString(final byte[] contentBytes) {
        if (contentBytes == null) {
            return null;
        }
        String content = null;
        try {
            // Every Java platform supports UTF-8, so this catch is not expected to run.
            content = new String(contentBytes, "utf-8");
        } catch (UnsupportedEncodingException e) {
            Logger.error(TAG, "", e);
        }
        return content;
    }

    /**
     * md5.
     *
     * @param file file
     * @return md5 String
     */
    public static String getFileMd5(File file) {
        MappedByteBuffer byteBuffer = null;
        String md5 = null;
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            // Maps the whole file read-only, using its length at this moment. The mapping stays
            // usable after the stream below is closed.
            byteBuffer = in.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, file.length());
            MessageDigest md5Str = MessageDigest.getInstance("MD5");
            md5Str.update(byteBuffer);
            md5 = com.tencent.qqmusic.module.common.file.MD5Util.toHexString(md5Str.digest());
        } catch (Exception e) {
            Logger.error(TAG, e);
        } finally {
            if (null != in) {
                try {
                    in.close();
                } catch (IOException e) {
                    Logger.error(TAG, e);
                }
            }
        }
        // Stays null when any step fails, including a missing file or an unavailable MD5
        // algorithm.
        return md5;
    }

    /**
     * safeClose any closeable into try...catch.
     * @param closeable object that close
     */
    public static void closeQuietly(final Closeable closeable) {
        try {
            if (closeable == null) {
                return;
            }

            // Only IOException is caught and logged here; runtime exceptions from close still
            // propagate.
            closeable.close();
        } catch (IOException e) {
            Logger.error(TAG, "[safeClose] failed!", e);
        }
    }

    /**
     * 拷贝流.
     *
     * @param in  the input
     * @param out the output
     */
    private static void copyStream(final InputStream in, final OutputStream out)
            throws IOException {
        // Reads in 16 KB chunks until end of stream. Neither stream is closed here, so the caller
        // owns both.
        byte[] buffer = new byte[16384];
        int len;

        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
    }

    /**
     * 拷贝资源.
     *
     * @param context   the context
     * @param name      the name
     * @param targetDir the target dir
     * @return true, if successful
     */
    private static boolean copyAsset(final Context context, final String name,
                                     final String targetDir) {
        return copyAssetFile(context, name, targetDir, name);
    }

    /**
     * 拷贝资源到指定文件名字.
     *
     * @param context        the context
     * @param assetFileName  the asset file name
     * @param targetDir      the target dir
     * @param targetFileName the target file name
     * @return true, if successful
     */
    private static boolean copyAssetFile(final Context context, final String assetFileName,
                                         final String targetDir, final String targetFileName) {

        boolean result = false;
        InputStream in = null;
        FileOutputStream out = null;

        try {

            // 获取文件夹
            File targetDirFile = new File(targetDir);
            if (!targetDirFile.exists()) {
                // The mkdirs result is not checked; if the directory could not be made, opening
                // the output stream fails and lands in the catch.
                targetDirFile.mkdirs();
            }

            AssetManager am = context.getAssets();
            in = am.open(assetFileName);

            // 目标文件
            File targetFile = new File(targetDir, targetFileName);
            out = new FileOutputStream(targetFile);

            // Both streams are closed here and their references set to null, so the finally block
            // does not close them a second time.
            copyStream(in, out);
            in.close();
            in = null;
            // Flushing and closing inside the try means a write failure becomes an IOException,
            // and the result stays false.
            out.flush();
            out.close();
            out = null;

            result = true;

        } catch (IOException e) {

            Logger.error("tag", "Failed to copy asset file: " + assetFileName, e);

            result = false;

        } finally {

            // 关闭流
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    Logger.error(TAG, e);
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    Logger.error(TAG, e);
                }
            }
        }
        return result;
    }

    /**
     * Write input stream to file.
     *
     * @param input    the input stream
     * @param filepath the file path
     * @param append   unused; the file is always overwritten
     * @return true, if successful
     */
    public static boolean writeStreamToFile(final InputStream input, final String filepath,
                                            final boolean append) {
        if (input == null || TextUtils.isEmpty(filepath)) {
            return false;
        }

        BufferedOutputStream output = null;
        boolean result = false;
        byte[] buffer = new byte[4096];
        int length = 0;

        try {
            // Opened with append false, so an existing file is truncated.
            output = new BufferedOutputStream(new FileOutputStream(filepath, false));
            while ((length = input.read(buffer)) > 0) {
                output.write(buffer, 0, length);
            }
            output.flush();
            result = true;
        } catch (Exception e) {
            Logger.error(TAG, e);
        } finally {
            // Both streams are always closed here, including the caller's input, on success or
            // failure.
            closeQuietly(input);
            closeQuietly(output);
        }

        return result;
    }


    /**
     * Remove from the <code>path</code> a trailing separator if it has one.
     *
     * @param path the path to be changed, null ignored
     * @return a String containing the path with guaranteed no trailing separator
     */
    public static String removeTrailingSeparator(final String path) {
        if (!CommonUtil.isBlank(path) && path.endsWith(File.separator)) {
            // Only one separator is removed: "/a//" becomes "/a/".
            return path.substring(0, path.length() - File.separator.length());
        }
        return path;
    }

    /**
     * 将文件转换成byte数组.
     *
     * @param filePath 文件路径
     * @return 返回转换后的byte数组对象
     */
    private static byte[] readFileBytes(final String filePath) {
        Logger.info(TAG, "file:" + filePath);

        if (TextUtils.isEmpty(filePath)) {
            return null;
        }

        FileInputStream fis = null;

        try {
            fis = new FileInputStream(filePath);

        } catch (FileNotFoundException e1) {
            Logger.error(TAG, "FileNotFoundException", e1);

            return null;
        }

        BufferedInputStream inputStream = new BufferedInputStream(fis);
        // If reading fails partway, the bytes read so far are returned rather than null. Null
        // comes only from an empty path or a file that cannot be opened.
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream(BUFFER_SIZE);
        byte[] buff = new byte[BUFFER_SIZE];
        int readLength;

        try {

            while ((readLength = inputStream.read(buff)) != -1) {
                byteStream.write(buff, 0, readLength);
            }

        } catch (IOException e) {
            Logger.error(TAG, "IOException", e);
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                Logger.error(TAG, "IOException", e);
            }
        }
        return byteStream.toByteArray();
    }

    /**
     * 输出文件到本地
     *
     * @param file 要写入文件的内容
     */
    @SuppressWarnings("unused")
    private static void writeTestFile(final String file) {
        String filePath = Environment.getExternalStorageDirectory() + "/test";
        PrintStream printStream;
        try {
            printStream = new PrintStream(filePath);
            printStream.println(file);
            printStream.close();
        } catch (FileNotFoundException e) {
            Logger.error(TAG, "FileNotFoundException", e);

        }
    }

    /**
     * 删除文件.
     *
     * @param filePath the file path
     * @return true, if successful
     */
    private static boolean deleteFile(final String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        File file = new File(filePath);
        if (file.exists()) {
            // A missing file gives false, the same result as a failed delete.
            return file.delete();
        }
        return false;
    }

    /**
     * 确保文件夹存在，如果不存在，则去创建这个文件夹路径.
     *
     * @param path the path
     * @return true, if successful
     */
    private static boolean ensureDirectory(final String path) {
        File f = new File(path);
        if (!f.exists()) {
            return f.mkdirs();
        }
        // An existing entry counts as success unless it is a regular file.
        return !f.isFile();
    }

    /**
     * 这个方法是尝试去创建一个文件夹.
     *
     * @param fileDirectory 文件夹路径
     */
    private static boolean createDirectory(final String fileDirectory) {
        if (fileDirectory == null || fileDirectory.trim().length() == 0) {
            return false;
        }

        try {
            // 文件夹不存在则去创建一个路径
            File file = new File(fileDirectory);
            // Returns true only when this call created the directory. An existing directory, a
            // blank path or a failure all give false.
            if (!file.exists()) {
                return file.mkdirs();
            }
        } catch (Exception e) {
            Logger.error(TAG, " E : ", e);
        }
        return false;
    }

    /**
     * 获取文件大小.
     *
     * @param fileName the file name
     * @return the long
     */
    private static long getFileSize(final String fileName) {
        if (fileName == null || fileName.length() == 0) {
            return 0;
        }
        try {
            QFile file = new QFile(fileName);
            // A missing file, a directory or any error all give 0, so 0 does not tell them apart
            // from an empty file.
            if (file.file.exists() && file.file.isFile()) {
                return file.file.length();
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        return 0;
    }

    /**
     * 获取不包含扩展名的文件名，含图片
     *
     * @param filePath 文件的绝对路径名称
     * @return 不包含扩展名的文件名
     */
    private static String getFileNameWithoutExtension(final String filePath) {
        String fileName = "";
        int start = 0;
        int end = 0;
        if (filePath != null) {
            // Example: "/a/b/song.mp3" gives start 4 and end 12, so "song.mp3" is taken and then
            // "song" is returned. A path ending in "/" gives "". A path with no "/" uses the whole
            // string.
            start = filePath.lastIndexOf("/");
            end = filePath.length() - 1;
            if (start < end) {
                fileName = filePath.substring(start + 1);
                start = fileName.lastIndexOf(".");
                // Requiring a dot position above 0 keeps names like ".nomedia" whole instead of
                // emptying them.
                if (start > 0) {
                    fileName = fileName.substring(0, start);
                }
            }
        }
        return fileName;
    }

    /**
     * 获取文件夹的路径.
     *
     * @param filePath 文件的绝对路径名称
     * @return 文件的目录
     */
    private static String getParentDirPath(final String filePath) {
        String parentDirPath = "";
        int start = 0;
        int end = 0;
        if (filePath != null) {
            start = filePath.lastIndexOf("/");
            end = filePath.length() - 1;
            // Example: "/a/b/c.txt" gives "/a/b/". A path ending in "/" or a path with no "/"
            // gives "".
            if (start < end) {
                parentDirPath = filePath.substring(0, start + 1);
            }
        }
        return parentDirPath;
    }

    /**
     * gets the path of the directory.
     *
     * @param filePath path
     * @return the directory path with its trailing slash, or an empty string
     */
    private static String getDirPath(final String filePath) {
        String parentDirPath = "";
        int start = 0;
        if (filePath != null) {
            try {
                start = filePath.lastIndexOf("/");
                // Requiring a position above 0 means "/x" gives "". Unlike getParentDirPath, a
                // path ending in "/" is returned whole: "/a/b/" gives "/a/b/".
                if ((start) > 0) {
                    parentDirPath = filePath.substring(0, start + 1);
                }
            } catch (Exception e) {
                Logger.error(TAG, e.getMessage());
            }
        }
        return parentDirPath;
    }

    /**
     * 获得App目录.
     * 返回路径如：/data/data/包名/packdir
     *
     * @param context the context
     * @param packdir the packdir
     * @return the app dir path
     */
    public static String getAppDirPath(final Context context, final String packdir) {
        // 空及null
        if (context != null && packdir != null && !"".equals(packdir) && context.getFilesDir() != null) {
            // The regex is anchored at the end, so only a trailing "files" is cut from the files
            // dir path. For example, "/data/user/0/pkg/files" with packdir "cache" gives
            // "/data/user/0/pkg/cache/".
            return context.getFilesDir().getPath().replaceAll("files$", "") + packdir + "/";
        }
        return "";
    }
}
