/*
 * Local-file player for a trial clip. It offsets positions by the song's try-play start so the
 * clip reads as a slice of the full song.
 */
package com.tencent.qqmusicsdk.player.playermanager;

import android.content.Context;

import com.tencent.qqmusicplayerprocess.service.PlayEventListener;
import com.tencent.qqmusicsdk.protocol.SongInfomation;

import org.jetbrains.annotations.Nullable;

public final class Try2PlayLocalPlayer extends LocalPlayer {

    public Try2PlayLocalPlayer(
            @Nullable Context context,
            @Nullable SongInfomation songInfomation,
            int playType,
            @Nullable String path,
            @Nullable PlayEventListener playEventListener,
            float speedControl) {
        super(context, songInfomation, playType, path, playEventListener, speedControl);
    }

    @Override
    public long getCurrTime() {
        return mCurSongInfo.getTryPlayStart() + super.getCurrTime();
    }

    @Override
    public long getDuration() {

        // A nonzero song-info duration wins, so the whole song's length is reported, not the
        // clip's; only zero falls back to LocalPlayer.
        long duration = mCurSongInfo.getDuration();

        if (duration == 0) {
            return super.getDuration();
        }

        return duration;

    }

    /**
     * This undoes the offset that getCurrTime adds: with a try-play start of 20000, seek(26000)
     * passes 6000 to LocalPlayer.seek.
     */
    @Override
    public synchronized long seek(int percent) {
        // Shift the position by the trial clip's start offset
        return super.seek(percent - mCurSongInfo.getTryPlayStart());
    }
}
