/*
 * Joins paths and works on QFile objects, which each method unwraps with getFile. copyFile and
 * copyAssetFile both stream through the private copy, which creates the destination's parent
 * directories and overwrites any existing file. moveFile builds on renameFile and copyFile.
 * Methods that catch exceptions log them through MLog and return false instead of throwing.
 */
package com.tencent.qqmusiccommon.util;

import android.content.Context;

import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.innovation.common.util.UtilContext;
import com.tencent.qqmusiccommon.storage.QFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/** File helpers on QFile and paths. */
public final class FileUtils {
    private static final String TAG = "FileUtils";

    private FileUtils() {
    }

    /** Joins the parts with exactly one separator between them; null parts are skipped. */
    public static String combinePaths(String... parts) {
        // Example: ("a/", "/b", null, "c") gives "a/b/c". No slash is added after "a/", the
        // leading slash of "/b" is dropped, null is skipped and a slash goes before "c". Empty
        // strings are skipped too, and a leading slash on the first part is kept.
        StringBuilder sb = new StringBuilder();
        for (String p : parts) {
            if (p == null || p.isEmpty()) continue;
            if (sb.length() > 0 && sb.charAt(sb.length() - 1) != '/') sb.append('/');
            sb.append(sb.length() > 0 && p.startsWith("/") ? p.substring(1) : p);
        }
        return sb.toString();
    }

    /** Joins a URL or path prefix and a name with one '/'. */
    public static String concatPath(String base, String name) {
        return combinePaths(base, name);
    }

    /** The directory cacheDir/dirName/cacheName of the app, created if missing. */
    public static File getCacheDir(String dirName, String cacheName) {
        // UtilContext.getContext() must be non-null. The result of mkdirs is not checked, so the
        // File is returned whether or not the directory could be made.
        File dir = new File(new File(UtilContext.getContext().getCacheDir(), dirName), cacheName);
        dir.mkdirs();
        return dir;
    }

    /**
     * Same as getCacheDir.
     */
    public static File b(String dirName, String cacheName) {
        return getCacheDir(dirName, cacheName);
    }

    /** Deletes the file, or the directory with everything in it. */
    public static boolean deleteFile(QFile file) {
        return file != null && delete(file.getFile());
    }

    public static boolean delete(QFile file) {
        return deleteFile(file);
    }

    private static boolean delete(File f) {
        if (!f.exists()) return false;
        File[] children = f.isDirectory() ? f.listFiles() : null;
        // Children are deleted first because File.delete fails on a non-empty directory; only the
        // top-level delete decides the result.
        if (children != null) for (File c : children) delete(c);
        return f.delete();
    }

    /** Makes the parent directories and an empty file if none exists. */
    public static boolean prepareFile(QFile file) {
        try {
            File f = file.getFile();
            if (f.getParentFile() != null) f.getParentFile().mkdirs();
            // An existing file is left untouched and counts as success.
            return f.exists() || f.createNewFile();
        } catch (Exception e) {
            MLog.e(TAG, "prepareFile", e);
            return false;
        }
    }

    /**
     * A null src or dest throws inside the try and ends as false; an existing dest is truncated
     * and overwritten.
     */
    public static boolean copyFile(QFile src, QFile dest) {
        try (InputStream in = new FileInputStream(src.getFile())) {
            return copy(in, dest.getFile());
        } catch (Exception e) {
            MLog.e(TAG, "copyFile", e);
            return false;
        }
    }

    /** Renames src to dest, or copies and deletes src where a rename can't be done. */
    public static boolean moveFile(QFile src, QFile dest) {
        if (renameFile(src, dest)) return true;
        // renameTo can fail, for example across file systems. If the copy succeeds but deleting
        // src fails, the result is false even though dest already holds the data.
        return copyFile(src, dest) && src.getFile().delete();
    }

    public static boolean renameFile(QFile src, QFile dest) {
        File to = dest.getFile();
        if (to.getParentFile() != null) to.getParentFile().mkdirs();
        return src.getFile().renameTo(to);
    }

    /**
     * assetName is a path inside the app's assets; copy creates the parent directories of
     * destPath.
     */
    public static boolean copyAssetFile(Context context, String assetName, String destPath) {
        try (InputStream in = context.getAssets().open(assetName)) {
            return copy(in, new File(destPath));
        } catch (Exception e) {
            MLog.e(TAG, "copyAssetFile " + assetName, e);
            return false;
        }
    }

    public static boolean copyAssets(Context context, String assetName, String destPath) {
        return copyAssetFile(context, assetName, destPath);
    }

    private static boolean copy(InputStream in, File dest) throws Exception {
        if (dest.getParentFile() != null) dest.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(dest)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        }
        // Either returns true or throws; the callers turn an exception into false.
        return true;
    }
}
