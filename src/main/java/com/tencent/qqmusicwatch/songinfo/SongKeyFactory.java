package com.tencent.qqmusicwatch.songinfo;

import com.tencent.component.song.SongInfo;

/** Makes the query key of a song: its id and its type's wire value. */
public final class SongKeyFactory {
    private SongKeyFactory() {
    }

    public static SongKey fromSongInfo(SongInfo songInfo) {
        return new SongKey(songInfo.getSongId(), songInfo.getSongType().getValue());
    }
}
