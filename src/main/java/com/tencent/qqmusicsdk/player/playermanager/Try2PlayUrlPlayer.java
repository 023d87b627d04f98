/*
 * URL-streaming player for a trial clip. It applies the try-play start offset to the reported
 * position and to seek targets, as the other trial players do, and prefers the song's stated
 * duration.
 */
package com.tencent.qqmusicsdk.player.playermanager;

import android.content.Context;

import com.tencent.qqmusicplayerprocess.service.PlayEventListener;
import com.tencent.qqmusicsdk.protocol.SongInfomation;

import org.jetbrains.annotations.Nullable;

public final class Try2PlayUrlPlayer extends UrlPlayer {

    public Try2PlayUrlPlayer(@Nullable Context context,
                             @Nullable SongInfomation songInfomation,
                             @Nullable String path, int playType,
                             @Nullable AudioPlayerManager.LowdownQualityListener lowdownQualityListener,
                             @Nullable PlayEventListener playEventListener,
                             float speedControl) {
        super(context, songInfomation, path, playType, lowdownQualityListener, playEventListener, speedControl);
    }

    /**
     * The offset is added on every call, so a position of 0 from UrlPlayer reads as exactly the
     * try-play start.
     */
    @Override
    public long getCurrTime() {
        return mCurSongInfo.getTryPlayStart() + super.getCurrTime();
    }

    @Override
    public long getDuration() {

        long duration = mCurSongInfo.getDuration();

        // Falls back to UrlPlayer's duration only when the song info holds 0.
        if (duration == 0) {
            return super.getDuration();
        }

        return duration;

    }

    /**
     * Synchronized on this player. A target smaller than the try-play start reaches UrlPlayer.seek
     * as a negative number, for example 10000 - 30000 = -20000.
     */
    @Override
    public synchronized long seek(int percent) {
        // Shift the position by the trial clip's start offset
        return super.seek(percent - mCurSongInfo.getTryPlayStart());
    }

}
