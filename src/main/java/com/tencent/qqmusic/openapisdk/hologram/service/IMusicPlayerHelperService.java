/*
 * Read-only view of player state: playing and paused flags, current and total time as longs, and
 * the current and next songs, either of which may be null.
 */
package com.tencent.qqmusic.openapisdk.hologram.service;

import com.tencent.qqmusic.openapisdk.model.SongInfo;

import org.jetbrains.annotations.Nullable;

public interface IMusicPlayerHelperService extends IService {

    boolean isPlaying();

    boolean isPaused();

    long getCurrentPlayTime();

    long getTotalTime();

    @Nullable
    SongInfo getCurrentSongInfo();

    @Nullable
    SongInfo getNextSongInfo();
}
