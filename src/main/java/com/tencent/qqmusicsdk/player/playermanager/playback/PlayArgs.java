package com.tencent.qqmusicsdk.player.playermanager.playback;

import android.os.Bundle;

import com.tencent.qqmusicsdk.protocol.SongInfomation;

/**
 * What one play needs: the song, the id of the source that provides it, and the options keyed
 * by {@link PlayArgKeys}.
 */
public class PlayArgs {
    public final Bundle extras;
    public final SongInfomation songInfo;
    public final String sourceId;

    public PlayArgs(Bundle extras, SongInfomation songInfo, String sourceId) {
        this.extras = extras;
        this.songInfo = songInfo;
        this.sourceId = sourceId;
    }

    @Override
    public String toString() {
        return "PlayArgs{songInfo=" + songInfo + ", sourceId=" + sourceId + ", extras=" + extras + "}";
    }
}
