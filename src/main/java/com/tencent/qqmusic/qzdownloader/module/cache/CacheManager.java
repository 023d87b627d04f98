/*
 * Builds a FileCacheService rooted at a named folder under the app's cache directory, or under the
 * JVM temp directory when none is available.
 */
package com.tencent.qqmusic.qzdownloader.module.cache;

import android.content.Context;

import com.tencent.qqmusic.qzdownloader.module.cache.file.FileCacheService;

import java.io.File;

/** Creates file caches under the app's cache directory (the temp directory without a context). */
public final class CacheManager {
    private CacheManager() {
    }

    public static FileCacheService createCache(Context context, String name, int capacity, int reserve, boolean external) {
        File base = null;
        if (context != null) {
            // getExternalCacheDir returns null when shared storage is unavailable. That case, like
            // a null context, falls to the temp directory.
            base = external ? context.getExternalCacheDir() : context.getCacheDir();
        }
        if (base == null) {
            base = new File(System.getProperty("java.io.tmpdir"));
        }
        // The folder is not created here; FileCacheService.createPath makes it when it is first
        // used.
        return new FileCacheService(new File(base, name));
    }
}
