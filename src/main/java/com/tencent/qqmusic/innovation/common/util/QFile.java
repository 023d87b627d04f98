/*
 * Wraps a java.io.File, held in the public field file, and forwards most queries straight to it.
 * It adds retrying directory creation and file recreation on top. mkdirs2 is the core routine:
 * ensureDir, prepare, ensureDirFlag and recreateFile (for directories) all return its result, and
 * renameTo calls it on the target's parent first. wrapFiles turns File arrays from listFiles into
 * QFile arrays.
 */
package com.tencent.qqmusic.innovation.common.util;

import com.tencent.qqmusic.innovation.common.filelog.Logger;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.URI;

/**
 * 与java.io.File的兼容解决方案
 */
public final class QFile {
    private static final String TAG       = "QFile";
    /**
     * Attempts made by mkdirs2 and recreateFile; with 2, one failed attempt is retried once.
     */
    private static final int    MAX_RETRY = 2;
    public               File   file;
    /**
     * True when the string checked by the constructor is blank per CommonUtil.isBlank; each
     * constructor checks a different string (the raw path, the parent string, or the built path),
     * and the URI constructor leaves it false.
     */
    private              boolean isSpecialPath = false;

    public QFile(String path) {
        file = new File(path);
        isSpecialPath = CommonUtil.isBlank(path);
    }

    public QFile(String parent, String child) {
        file = new File(parent, child);
        isSpecialPath = CommonUtil.isBlank(parent);
    }

    public QFile(File parent, String child) {
        file = new File(parent, child);
        isSpecialPath = CommonUtil.isBlank(file.getPath());
    }

    public QFile(QFile dir, String name) {
        file = new File(dir.file, name);
        isSpecialPath = CommonUtil.isBlank(file.getPath());
    }

    public QFile(File dir) {
        file = dir;
        isSpecialPath = CommonUtil.isBlank(file.getPath());
    }

    public QFile(URI uri) {
        file = new File(uri);
    }


    public final boolean ensureDir() {
        return mkdirs2();
    }


    /**
     * Each pass returns true if the path already exists. Otherwise it calls mkdirs and tests
     * existence again instead of using mkdirs' return value, so a directory created by someone
     * else in between still counts as success. Existence is not a directory test, so an existing
     * regular file also yields true. Exceptions are logged and the next pass runs.
     */
    public final boolean mkdirs2() {
        for (int i = 0; i < MAX_RETRY; i++) {
            try {
                if (file.exists()) {
                    return true;
                }
                file.mkdirs();
                if (file.exists()) {
                    return true;
                }
            } catch (Exception e) {
                Logger.error(TAG, e.getMessage());
            }
        }

        return false;

    }


    public final boolean exists() {
        return file.exists();
    }

    public final boolean delete() {
        return file.delete();
    }

    private QFile[] listFiltered(FilenameFilter filter) {
        return wrapFiles(file.listFiles(filter));
    }

    public final long length() {
        return file.length();
    }

    private QFile[] listFiltered(FileFilter filter) {
        return wrapFiles(file.listFiles(filter));
    }

    /**
     * A null target returns false without touching the disk; otherwise the target's parent
     * directories are created first so moving into a new folder can succeed.
     */
    private boolean renameTo(QFile newPath) {
        boolean result = false;
        if (newPath != null) {
            newPath.getParent().mkdirs2();
            result = file.renameTo(newPath.file);
        }

        return result;
    }

    public final boolean isFile() {
        return file.isFile();
    }


    /**
     * Null or blank input is returned unchanged; "/a/b" becomes "/a/b/" on Unix, while "/a/b/"
     * stays as is.
     */
    private static String withSeparator(String pathString) {
        if (CommonUtil.isBlank(pathString)) {
            return pathString;
        }
        if (pathString.endsWith(File.separator)) {
            return pathString;
        }

        return pathString + File.separator;
    }

    /**
     * A null listing (I/O error or not a directory) stays null, so callers must check it;
     * otherwise each entry is wrapped one to one.
     */
    private static QFile[] wrapFiles(File[] rawFiles) {
        QFile[] result = null;
        if (rawFiles != null) {
            final int length = rawFiles.length;
            result = new QFile[length];
            for (int i = 0; i < length; i++) {
                result[i] = new QFile(rawFiles[i]);
            }
        }

        return result;
    }

    /**
     * Existing directories are only ensured. For files, each pass deletes the existing file, or
     * creates the missing parent directories, and then calls createNewFile. The first pass that
     * creates the file ends the loop, and the result is always a new empty file. If the delete
     * fails, that pass skips creation.
     */
    private boolean recreateFile(boolean deleteIfExist) {
        boolean result = false;

        // 先看是不是目录模式
        if (file.isDirectory()) {
            return mkdirs2();
        }

        for (int i = 0; i < MAX_RETRY; i++) {
            boolean clear = false;
            // 先删除
            if (file.exists()) {
                try {
                    if (file.delete()) {
                        clear = true;
                    }
                } catch (final Exception e) {
                    Logger.error(TAG, e.getMessage());
                }
            } else {
                try {
                    // getParentFile is null for a bare name; the resulting exception is caught and
                    // logged, and creation is still tried.
                    file.getParentFile().mkdirs();
                } catch (final Exception e) {
                    Logger.error(TAG, e.getMessage());
                }
                clear = true;
            }

            boolean created = false;
            if (clear) {
                try {
                    // Returns false if the file reappeared after the delete; that pass fails and
                    // the loop tries again.
                    if (file.createNewFile()) {
                        created = true;
                    }
                } catch (final IOException e) {
                    Logger.error(TAG, e.getMessage());
                }
            }
            if (created) {
                result = true;
                break;
            }
        }
        return result;
    }


    public final QFile getParent() {
        return new QFile(file.getParentFile());
    }


    private File getFile() {
        return file;
    }

    private String getName() {
        return file.getName();
    }

    /**
     * Existing directories get a trailing separator so a child name can be appended directly;
     * files and missing paths are returned as is.
     */
    private String getAbsoluteDirPath() {
        String result;
        if (file.isDirectory()) {
            result = withSeparator(file.getAbsolutePath());
        } else {
            result = file.getAbsolutePath();
        }
        return result;
    }

    private String getDirPath() {
        String result;
        if (file.isDirectory()) {
            result = withSeparator(file.getPath());
        } else {
            result = file.getPath();
        }
        return result;
    }

    /**
     * A path with no parent gives null, which withSeparator passes through.
     */
    private String getParentPath() {
        return withSeparator(file.getParent());
    }

    private String[] listNames() {
        return file.list();
    }

    private boolean isDirectory() {
        return file.isDirectory();
    }

    private boolean recreate() {
        return recreateFile(true);
    }

    private boolean prepare() {
        return mkdirs2();
    }

    private boolean canRead() {
        return file.canRead();
    }

    private boolean ensureDirFlag(boolean albumstyle) {
        return mkdirs2();
    }

    private boolean isHidden() {
        return file.isHidden();
    }

    private boolean canWrite() {
        return file.canWrite();
    }

    private long getLastModified() {
        return file.lastModified();
    }

    private QFile[] listChildren() {
        return wrapFiles(file.listFiles());
    }

    @Override public final String toString() {
        return file.toString();
    }

}
