/*
 * The contract for a media cache keyed by PlayArgs. It covers saving a whole source file or a byte
 * range of it, looking up an entry with optional accuracy checking, reporting the cached length
 * for a target file, testing whether something is present, and clearing the cache.
 */
package com.tencent.blackkey.media.player.cache;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.tencent.blackkey.media.player.PlayArgs;

import java.io.File;

public interface CacheManager {
    void save(@NonNull PlayArgs playArgs, @NonNull File sourceFile);

    boolean saveRange(@NonNull PlayArgs playArgs, @NonNull File sourceFile, long start, long length);

    @Nullable
    CacheEntry getEntry(@NonNull PlayArgs playArgs, boolean checkAccuracy);

    long getCachedLength(@NonNull PlayArgs playArgs, @NonNull File targetFile);

    boolean contains(@NonNull PlayArgs playArgs);

    void clear();
}
