/*
 * Wraps a java.io.File with helpers that mostly swallow filesystem exceptions and return false,
 * empty strings or null instead. Creation goes through createFileWithRecovery and mkdirsRecursive.
 * Each of them retries maxRetryAttempts times, then checks a recovery gate built from the
 * per-instance fields emptyPath, repaired and recoverCount. The listing methods pass java.io.File
 * results through wrapFiles, so callers get QFile arrays. renameTo prepares the target's parent
 * directory before moving.
 */
package com.tencent.qqmusiccommon.storage;

import com.tencent.qqmusic.innovation.common.util.FileUtils;
import com.tencent.qqmusic.innovation.common.util.Util4Common;
import com.tencent.qqmusic.qplayer.baselib.util.QLog;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.URI;

public class QFile {
    public static final String logTag = "QFile";
    public static final String pathSeparator = "/";
    public static final int maxRecoverAttempts = 3;
    public static final int maxRetryAttempts = 2;
    public File file;
    /**
     * Set just before a recovery attempt; once true, later failures skip the recovery branch
     * entirely.
     */
    public boolean repaired = false;
    /**
     * Incremented on each failure that passes the gate, whether or not canRecover then allows the
     * attempt; once it reaches maxRecoverAttempts (3) the gate stays closed.
     */
    public int recoverCount = 0;
    /**
     * True when the path given to the constructor was null or empty; such instances never get past
     * the recovery gate.
     */
    public boolean emptyPath = false;

    public QFile(URI uri) {
        this.file = new File(uri);
    }

    public QFile(String path, String child) {
        this.file = new File(path, child);
        this.emptyPath = Util4Common.isTextEmpty(path);
    }

    public QFile(File file) {
        this.file = file;
        this.emptyPath = Util4Common.isTextEmpty(file.getPath());
    }

    public QFile(File parent, String child) {
        this.file = new File(parent, child);
        this.emptyPath = Util4Common.isTextEmpty(this.file.getPath());
    }

    public QFile(QFile parent, String child) {
        this.file = new File(parent.getFile(), child);
        this.emptyPath = Util4Common.isTextEmpty(this.file.getPath());
    }

    /**
     * A null path leaves file null. An exception from new File is logged and also leaves file
     * null. In both cases emptyPath still reflects the raw argument.
     */
    public QFile(String path) {
        if (path != null) {
            try {
                this.file = new File(path);
            } catch (Throwable e) {
                QLog.d(logTag, e);
            }
        }
        this.emptyPath = Util4Common.isTextEmpty(path);
    }

    /**
     * Returns null for null input, which java.io.File.listFiles gives when the path is not a
     * directory or cannot be read. Each element becomes a fresh QFile with its own recovery state.
     */
    public final QFile[] wrapFiles(File[] files) {
        QFile[] wrapped = null;
        if (files != null) {
            wrapped = new QFile[files.length];
            for (int i = 0; i < files.length; i++) {
                wrapped[i] = new QFile(files[i]);
            }
        }
        return wrapped;
    }

    public boolean canRead() {
        return this.file.canRead();
    }

    public boolean canWrite() {
        return this.file.canWrite();
    }

    // Recovery to another location is disabled.
    public final boolean canRecover() {
        return false;
    }

    public boolean createFile() {
        return createFileWithRecovery(true);
    }

    /**
     * An existing regular file is deleted and recreated empty, so its previous content is lost;
     * directories are routed to mkdirsRecursive instead.
     */
    public boolean createFileWithRecovery(boolean allowRecover) {
        if (this.file.isDirectory()) {
            return mkdirsRecursive(allowRecover);
        }
        boolean delete = false;
        // The flag named delete tracks whether the current step succeeded: the delete, the
        // assumed-true branch for a missing file, then createNewFile. Example: an existing file
        // whose delete fails on both passes ends the loop without anything being created.
        for (int i = 0; i < maxRetryAttempts; i++) {
            if (this.file.exists()) {
                try {
                    delete = this.file.delete();
                } catch (Exception e) {
                    QLog.d(logTag, e);
                }
            } else {
                try {
                    // getParentFile is null for a bare name such as a.txt; the resulting exception
                    // is caught, so creation still proceeds in the working directory.
                    this.file.getParentFile().mkdirs();
                } catch (Exception e) {
                    QLog.d(logTag, e);
                }
                delete = true;
            }
            if (delete) {
                try {
                    delete = this.file.createNewFile();
                } catch (IOException e) {
                    QLog.error(logTag, "createNewFile failed " + e.getMessage() + " path is " + this.file.getAbsolutePath());
                    delete = false;
                }
            }
            if (delete) {
                return true;
            }
        }
        // Only an instance with a real path, recovery allowed, not yet repaired and fewer than
        // three counted attempts gets past this check.
        if (this.emptyPath || !allowRecover || this.repaired || this.recoverCount >= maxRecoverAttempts) {
            return false;
        }
        this.recoverCount++;
        // The current file is saved so it can be restored if the recursive attempt fails.
        File file = this.file;
        if (canRecover()) {
            this.repaired = true;
            // Passing false stops the recursive call from entering recovery again.
            if (createFileWithRecovery(false)) {
                return true;
            }
            this.file = file;
        }
        return false;
    }

    public boolean delete() {
        try {
            return this.file.delete();
        } catch (Exception e) {
            return false;
        }
    }

    public boolean exists() {
        try {
            return this.file.exists();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Directories go through FileUtils.withTrailingSeparator. Files and missing paths return the
     * plain absolute path, since isDirectory is false for both.
     */
    public String getAbsolutePath() {
        return this.file.isDirectory() ? FileUtils.withTrailingSeparator(this.file.getAbsolutePath()) : this.file.getAbsolutePath();
    }

    public String getCanonicalPath() {
        try {
            return this.file.getCanonicalPath();
        } catch (Exception e) {
            // Canonicalisation errors, such as I/O failures, yield an empty string rather than an
            // exception.
            return "";
        }
    }

    public File getFile() {
        return this.file;
    }

    public String getName() {
        return this.file.getName();
    }

    public String getParentPath() {
        return FileUtils.withTrailingSeparator(this.file.getParent());
    }

    public QFile getParentFile() {
        File parent = this.file.getParentFile();
        // Returns null at the top of the path instead of wrapping a null File.
        return parent == null ? null : new QFile(parent);
    }

    public String getPath2() {
        return this.file.isDirectory() ? FileUtils.withTrailingSeparator(this.file.getPath()) : this.file.getPath();
    }

    public boolean isDirectory() {
        try {
            return this.file.isDirectory();
        } catch (Exception e) {
            return false;
        }
    }

    public boolean isFile() {
        return this.file.isFile();
    }

    public boolean isHidden() {
        return this.file.isHidden();
    }

    public long getLastModified() {
        return this.file.lastModified();
    }

    public long getLength() {
        return this.file.length();
    }

    @Override
    public String toString() {
        return this.file.toString();
    }

    public String[] listNames() {
        return this.file.list();
    }

    public QFile[] listFiles() {
        return wrapFiles(this.file.listFiles());
    }

    public QFile[] listFilesByFilter(FileFilter fileFilter) {
        return wrapFiles(this.file.listFiles(fileFilter));
    }

    public QFile[] listFilesByNameFilter(FilenameFilter filenameFilter) {
        return wrapFiles(this.file.listFiles(filenameFilter));
    }

    public boolean mkdirs2() {
        return mkdirsRecursive(true);
    }

    public boolean mkdirsOnce() {
        return mkdirs(false);
    }

    public boolean mkdirs(boolean allowRecover) {
        return mkdirsRecursive(allowRecover);
    }

    public boolean mkdirsRecursive(boolean allowRecover) {
        // exists() is true for any entry, so a regular file already at this path also counts as
        // success.
        for (int i = 0; i < maxRetryAttempts; i++) {
            try {
                if (this.file.exists()) {
                    return true;
                }
                // The return value of mkdirs is ignored; the second exists check decides success,
                // which also covers the directory appearing by other means in between.
                this.file.mkdirs();
                if (this.file.exists()) {
                    return true;
                }
            } catch (Exception e) {
                QLog.d(logTag, e);
            }
        }
        if (this.emptyPath || !allowRecover || this.repaired || this.recoverCount >= maxRecoverAttempts) {
            return false;
        }
        this.recoverCount++;
        File file = this.file;
        if (canRecover()) {
            this.repaired = true;
            if (mkdirsRecursive(false)) {
                return true;
            }
            this.file = file;
        }
        return false;
    }

    public boolean renameTo(QFile target) {
        if (target == null) {
            return false;
        }
        QFile parent = target.getParentFile();
        if (parent != null) {
            // The target's parent is created without recovery and its result is not checked;
            // File.renameTo alone decides the return value.
            parent.mkdirsRecursive(false);
        }
        return this.file.renameTo(target.getFile());
    }
}
