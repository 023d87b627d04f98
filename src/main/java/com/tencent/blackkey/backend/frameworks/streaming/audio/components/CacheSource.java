/*
 * Contract for a source that reports its total and cached lengths and records which byte range of
 * a partial file is cached, read back as a pair by getRange.
 */
package com.tencent.blackkey.backend.frameworks.streaming.audio.components;

import android.support.annotation.NonNull;
import android.util.Pair;

import com.tencent.blackkey.media.player.PlayArgs;

import java.io.File;

public interface CacheSource {
    long getLength();

    void setListener(PlayArgs listener);

    Pair<Long, Long> getRange(@NonNull File partialFile);

    long getCachedLength();

    void saveRange(@NonNull File partialFile, long offset, long length);
}
