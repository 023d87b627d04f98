/*
 * Adapts a batch song-info callback to a single-song listener. The first non-null SongInfo is
 * reported as found under the stored songId, and a failure or an empty or null array is reported
 * as not found.
 */
package com.tencent.qqmusicwatch.songinfo;

import android.support.annotation.NonNull;

import com.tencent.component.song.SongInfo;

/**
 * 把查询结果中第一首非空歌曲交给单曲监听
 */
final class FirstSongCallback implements SongInfoQuery.SongInfoCallback {
    final SongInfoQuery.SongLookupListener listener;
    final long songId;

    FirstSongCallback(SongInfoQuery.SongLookupListener listener, long songId) {
        this.listener = listener;
        this.songId = songId;
    }

    @Override
    public final void onFailure() {
        listener.onNotFound(songId);
    }

    @Override
    public final void onSuccess(@NonNull SongInfo[] songs) {
        if (songs != null && songs.length > 0) {
            for (SongInfo song : songs) {
                if (song != null) {
                    listener.onFound(songId, song);
                    return;
                }
            }
            // An array that holds only nulls returns here without calling the listener.
            return;
        }
        listener.onNotFound(songId);
    }
}
