/*
 * The base class for a cached file that has a key and flags. Ordering goes through compareTo:
 * entries of different concrete classes compare by file length, while entries of the same class
 * defer to the subclass's compareSameType. isValid likewise passes through to the subclass's
 * checkValid.
 */
package com.tencent.blackkey.media.player.cache;

import android.support.annotation.NonNull;

import com.tencent.blackkey.media.player.CacheFlags;

import java.io.File;

public abstract class CacheEntry implements Comparable {
    @CacheFlags
    public final int flags;
    public final File file;
    public final String key;

    public CacheEntry(final File file, final String key, @CacheFlags final int flags) {
        this.file = file;
        this.key = key;
        this.flags = flags;
    }

    @Override
    public int compareTo(@NonNull final Object o) {
        // The raw Comparable signature accepts any object, so an argument that is not a CacheEntry
        // throws ClassCastException here.
        final CacheEntry entry = (CacheEntry) o;
        return compareEntries(entry);
    }

    private int compareEntries(@NonNull final CacheEntry entry) {
        // entries of different types are ordered by file size
        if (entry.getClass() != this.getClass()) {
            // A positive result means this file is larger; for example, lengths of 10 and 4 bytes
            // give 6.
            return (int) (file.length() - entry.file.length());
        }

        return compareSameType(entry);
    }

    protected abstract int compareSameType(@NonNull CacheEntry entry);

    protected abstract boolean checkValid();

    public final boolean isValid() {
        return checkValid();
    }
}
