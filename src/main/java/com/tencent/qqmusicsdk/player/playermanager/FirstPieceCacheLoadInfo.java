/*
 * Immutable holder of a size and an optional path, readable both through its public final fields
 * and through getters.
 */
package com.tencent.qqmusicsdk.player.playermanager;

import org.jetbrains.annotations.Nullable;

public final class FirstPieceCacheLoadInfo {
    public final long size;
    @Nullable public final String path;

    public FirstPieceCacheLoadInfo(long size, @Nullable String path) {
        this.size = size;
        this.path = path;
    }

    @Nullable public final String getPath() {
        return path;
    }

    public final long getSize() {
        return size;
    }
}
