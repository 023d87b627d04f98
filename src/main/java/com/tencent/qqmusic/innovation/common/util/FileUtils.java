package com.tencent.qqmusic.innovation.common.util;

import com.tencent.qqmusic.innovation.common.logging.MLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/** Path-based file helpers. */
public final class FileUtils {
    private static final String TAG = "FileUtils";

    private FileUtils() {
    }

    /** The path with one trailing separator; an empty or null path stays as it is. */
    public static String withTrailingSeparator(String path) {
        if (path == null || path.isEmpty() || path.endsWith(File.separator)) return path;
        return path + File.separator;
    }

    /** Collapses repeated separators and ends a non-empty path with one separator. */
    public static String normalizePath(String path) {
        if (path == null || path.isEmpty()) return path;
        return withTrailingSeparator(path.replaceAll("/{2,}", "/"));
    }

    public static boolean isFileExist(String path) {
        return path != null && !path.isEmpty() && new File(path).exists();
    }

    public static boolean isFileExists(String path) {
        return isFileExist(path);
    }

    /** The extension after the last dot of the file name, without the dot; "" when there is none. */
    public static String getExtName(String path) {
        if (path == null) return "";
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    /** Deletes the file, or the directory with everything in it. */
    public static boolean deleteFile(String path) {
        return path != null && deleteRecursive(new File(path));
    }

    static boolean deleteRecursive(File f) {
        if (!f.exists()) return false;
        File[] children = f.isDirectory() ? f.listFiles() : null;
        if (children != null) for (File c : children) deleteRecursive(c);
        return f.delete();
    }

    public static boolean renameFile(String src, String dst) {
        if (src == null || dst == null) return false;
        File to = new File(dst);
        if (to.getParentFile() != null) to.getParentFile().mkdirs();
        return new File(src).renameTo(to);
    }

    /** Total size in bytes of the files under path (the file's own size for a file). */
    public static long getFolderSize(String path) {
        return path == null ? 0 : sizeOf(new File(path));
    }

    private static long sizeOf(File f) {
        if (f.isFile()) return f.length();
        long size = 0;
        File[] children = f.listFiles();
        if (children != null) for (File c : children) size += sizeOf(c);
        return size;
    }

    /** The file's text in UTF-8, or null when it can't be read. */
    public static String readFile(String path) {
        if (!isFileExist(path)) return null;
        try (InputStream in = new FileInputStream(path)) {
            byte[] buf = new byte[(int) new File(path).length()];
            int n = 0, r;
            while (n < buf.length && (r = in.read(buf, n, buf.length - n)) > 0) n += r;
            return new String(buf, 0, n, StandardCharsets.UTF_8);
        } catch (Exception e) {
            MLog.e(TAG, "readFile " + path, e);
            return null;
        }
    }

    /** Writes content in UTF-8, replacing the file; false on failure. */
    public static boolean writeFile(String path, String content) {
        if (path == null || content == null) return false;
        File f = new File(path);
        if (f.getParentFile() != null) f.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(f)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (Exception e) {
            MLog.e(TAG, "writeFile " + path, e);
            return false;
        }
    }
}
