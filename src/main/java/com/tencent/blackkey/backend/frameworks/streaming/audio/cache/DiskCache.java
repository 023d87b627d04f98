/*
 * Each key's values are separate files, and recency lives only in the files' last-modified times.
 * There is no journal, so open rebuilds nothing: it only creates the directory and trims. An
 * Editor writes temporary files, and completeEdit renames them into place. A key is locked against
 * a second edit through the editing set until completeEdit runs, so every edit must be completed,
 * with success or failure, to free its key.
 */
package com.tencent.blackkey.backend.frameworks.streaming.audio.cache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * A size-bounded cache of the first pieces: value i of a key is the file "key.i" in the cache
 * directory. An edit writes "key.i.tmp" files that completeEdit publishes or drops; a read marks the
 * entry as recently used, and a publish that takes the cache over maxSize removes the least
 * recently used files first.
 */
final class DiskCache {
    private final File directory;
    private final int valueCount;
    private final long maxSize;
    private final Set<String> editing = new HashSet<>();
    private boolean closed;

    private DiskCache(File directory, int valueCount, long maxSize) {
        this.directory = directory;
        this.valueCount = valueCount;
        this.maxSize = maxSize;
    }

    static DiskCache open(File directory, int appVersion, int valueCount, long maxSize) throws IOException {
        if (maxSize <= 0 || valueCount <= 0) throw new IllegalArgumentException("maxSize <= 0 or valueCount <= 0");
        if (!directory.isDirectory() && !directory.mkdirs()) throw new IOException("can't create cache dir " + directory);
        DiskCache cache = new DiskCache(directory, valueCount, maxSize);
        // Files left from earlier runs may already exceed maxSize, so the cache is trimmed before
        // first use.
        cache.trimToSize();
        return cache;
    }

    synchronized boolean isClosed() {
        return closed;
    }

    synchronized boolean contains(String key) {
        if (closed) throw new IllegalStateException("cache is closed");
        for (int i = 0; i < valueCount; i++) {
            // A key counts as present only when every one of its valueCount files exists; one
            // missing index hides the whole entry.
            if (!valueFile(key, i, false).isFile()) return false;
        }
        return true;
    }

    synchronized Snapshot get(String key) throws IOException {
        if (!contains(key)) return null;
        InputStream[] ins = new InputStream[valueCount];
        for (int i = 0; i < valueCount; i++) {
            File f = valueFile(key, i, false);
            // Touching the file is the recency record; trimToSize sorts by this time, so a read
            // entry is evicted later.
            f.setLastModified(System.currentTimeMillis());
            ins[i] = new FileInputStream(f);
        }
        return new Snapshot(ins);
    }

    /** Null while another edit of the key is open. */
    synchronized Editor edit(String key, long expectedSequence) {
        if (closed) throw new IllegalStateException("cache is closed");
        // HashSet.add returns false for a key already being edited, which produces the null
        // result.
        return editing.add(key) ? new Editor(this, new Entry(key)) : null;
    }

    static void completeEdit(DiskCache cache, Editor editor, boolean success) throws IOException {
        synchronized (cache) {
            String key = editor.entry.key;
            // The key is released before the files are handled, so a failed or dropped edit still
            // frees it for the next edit.
            cache.editing.remove(key);
            for (int i = 0; i < cache.valueCount; i++) {
                File tmp = cache.valueFile(key, i, true);
                // Once a rename fails, success stays false, and the later indexes are only
                // deleted, not published.
                if (success && !tmp.renameTo(cache.valueFile(key, i, false))) success = false;
                // After a successful rename the tmp path no longer exists and this delete has no
                // effect; otherwise it drops the temporary file.
                tmp.delete();
            }
            // Only a published edit adds size, so only then is the cache trimmed.
            if (success) cache.trimToSize();
        }
    }

    synchronized boolean remove(String key) {
        boolean removed = false;
        // The result is true if at least one value file was deleted.
        for (int i = 0; i < valueCount; i++) removed |= valueFile(key, i, false).delete();
        return removed;
    }

    /** Closes the cache and deletes its files. */
    synchronized void delete() {
        // Marking closed first makes contains and edit throw from here on.
        closed = true;
        File[] files = directory.listFiles();
        if (files != null) {
            for (File f : files) f.delete();
        }
    }

    private File valueFile(String key, int index, boolean tmp) {
        // For key "abc", index 1 is "abc.1", and its temporary file during an edit is "abc.1.tmp".
        return new File(directory, key + "." + index + (tmp ? ".tmp" : ""));
    }

    private void trimToSize() {
        File[] files = directory.listFiles();
        if (files == null) return;
        long size = 0;
        for (File f : files) size += f.length();
        // Oldest modification first, so the least recently written or read files go first.
        Arrays.sort(files, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
        for (int i = 0; i < files.length && size > maxSize; i++) {
            // Temporary files of open edits are never deleted, but their bytes still count in
            // size. Example: with maxSize 100, an old 60-byte file and a 50-byte file sum to 110,
            // so the old one is deleted and 50 remain.
            if (files[i].getName().endsWith(".tmp")) continue;
            size -= files[i].length();
            files[i].delete();
        }
    }

    static final class Entry {
        final String key;

        Entry(String key) {
            this.key = key;
        }
    }

    static final class Snapshot {
        final InputStream[] inputs;

        Snapshot(InputStream[] inputs) {
            this.inputs = inputs;
        }

        void close() {
            for (InputStream in : inputs) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** A write that fails sets hasErrors instead of throwing, so the edit can be dropped. */
    static final class Editor {
        final DiskCache diskCache;
        final Entry entry;
        boolean hasErrors;

        Editor(DiskCache diskCache, Entry entry) {
            this.diskCache = diskCache;
            this.entry = entry;
        }

        OutputStream newOutputStream(int index) throws IOException {
            // Writes go to the index's temporary file, which completeEdit publishes.
            return new FilterOutputStream(new FileOutputStream(diskCache.valueFile(entry.key, index, true))) {
                @Override
                public void write(int b) {
                    try {
                        out.write(b);
                    } catch (IOException e) {
                        // The IOException is swallowed; callers check hasErrors to decide whether
                        // to complete the edit as a failure.
                        hasErrors = true;
                    }
                }

                @Override
                public void write(byte[] b, int off, int len) {
                    try {
                        out.write(b, off, len);
                    } catch (IOException e) {
                        hasErrors = true;
                    }
                }

                @Override
                public void flush() {
                    try {
                        out.flush();
                    } catch (IOException e) {
                        hasErrors = true;
                    }
                }

                @Override
                public void close() {
                    try {
                        out.close();
                    } catch (IOException e) {
                        hasErrors = true;
                    }
                }
            };
        }
    }
}
