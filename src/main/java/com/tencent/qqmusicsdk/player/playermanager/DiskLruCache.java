/*
 * Stores valueCount files per key in one directory, named key.index, and bounds their total size
 * by deleting the files with the oldest modification time. get opens every value of a key and
 * stamps each file with the current time, which is the recency that trimToSize sorts on. An Editor
 * writes key.index.tmp files, and commit renames them into place and then trims. open trims once
 * at start, so a directory left over from a larger bound shrinks right away. Reads, edits,
 * removals and commits all synchronize on the cache object.
 */
package com.tencent.qqmusicsdk.player.playermanager;

import com.tencent.qqmusiccommon.storage.QFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Comparator;

/**
 * A size-bounded disk cache of first pieces: value i of key lives in the file "key.i" of the cache
 * directory. Reading an entry marks it as recently used; a commit that takes the cache over maxSize
 * removes the least recently used files first.
 */
public final class DiskLruCache {
    private final File directory;
    private final int valueCount;
    private final long maxSize;
    /**
     * Set only by delete; once it is true, isCached reports false, and both get and edit return
     * null.
     */
    private boolean closed;

    private DiskLruCache(File directory, int valueCount, long maxSize) {
        this.directory = directory;
        this.valueCount = valueCount;
        this.maxSize = maxSize;
    }

    public static DiskLruCache open(QFile directory, int appVersion, int valueCount, long maxSize) throws IOException {
        if (maxSize <= 0 || valueCount <= 0) {
            throw new IllegalArgumentException("maxSize <= 0 or valueCount <= 0");
        }
        File dir = directory.getFile();
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("can't create cache dir " + dir);
        }
        DiskLruCache cache = new DiskLruCache(dir, valueCount, maxSize);
        cache.trimToSize();
        return cache;
    }

    public synchronized boolean isClosed() {
        return closed;
    }

    public synchronized boolean isCached(String key) {
        // Only value 0 is checked here; get still checks every index.
        return !closed && valueFile(key, 0).isFile();
    }

    public synchronized Snapshot get(String key) throws IOException {
        if (!isCached(key)) {
            return null;
        }
        InputStream[] ins = new InputStream[valueCount];
        for (int i = 0; i < valueCount; i++) {
            File f = valueFile(key, i);
            if (!f.isFile()) {
                // A missing later value closes the streams already opened and counts as a miss.
                for (int j = 0; j < i; j++) ins[j].close();
                return null;
            }
            // Touching the file is what marks it recently used for trimToSize.
            f.setLastModified(System.currentTimeMillis());
            ins[i] = new FileInputStream(f);
        }
        return new Snapshot(ins);
    }

    public synchronized Editor edit(String key) {
        return closed ? null : new Editor(key);
    }

    /** Drops the values of key; returns whether there were any. */
    public synchronized boolean remove(String key) {
        boolean removed = false;
        for (int i = 0; i < valueCount; i++) {
            // Non-short-circuit |= so every index is deleted even after an earlier one succeeded.
            removed |= valueFile(key, i).delete();
        }
        return removed;
    }

    /** Closes the cache and deletes all of its files. */
    public synchronized void delete() {
        closed = true;
        File[] files = directory.listFiles();
        if (files != null) {
            for (File f : files) f.delete();
        }
        directory.delete();
    }

    private File valueFile(String key, int index) {
        // Key "song" and index 1 give the file song.1 inside the cache directory.
        return new File(directory, key + "." + index);
    }

    private synchronized void trimToSize() {
        File[] files = directory.listFiles();
        if (files == null) return;
        long size = 0;
        // Counts every file in the directory, .tmp files included.
        for (File f : files) size += f.length();
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        // Deletes oldest first until the total is within bound. E.g. maxSize 100 and files of 40
        // (oldest), 50 and 30 give a size of 120; deleting the 40 leaves 80 and stops.
        for (int i = 0; i < files.length && size > maxSize; i++) {
            size -= files[i].length();
            files[i].delete();
        }
    }

    public static final class Snapshot {
        private final InputStream[] ins;

        Snapshot(InputStream[] ins) {
            this.ins = ins;
        }

        public InputStream getInputStream(int index) {
            return ins[index];
        }

        public void close() {
            for (InputStream in : ins) {
                // Each stream is closed on its own, so one failing close does not skip the rest.
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public final class Editor {
        private final String key;

        Editor(String key) {
            this.key = key;
        }

        public OutputStream newOutputStream(int index) throws IOException {
            // Writes go to a .tmp name, so get cannot see a value until commit renames it.
            return new FileOutputStream(new File(directory, key + "." + index + ".tmp"));
        }

        /** Publishes the written values; files still being flushed keep their data after the rename. */
        public void commit() throws IOException {
            synchronized (DiskLruCache.this) {
                for (int i = 0; i < valueCount; i++) {
                    File tmp = new File(directory, key + "." + i + ".tmp");
                    // A missing or unrenamable tmp file ends the commit with an IOException.
                    // Values already renamed at lower indexes stay published, and no trim runs.
                    if (!tmp.exists() || !tmp.renameTo(valueFile(key, i))) {
                        throw new IOException("commit failed for " + key);
                    }
                }
                trimToSize();
            }
        }
    }
}
