/*
 * Data-source player for a trial clip that starts partway into a song. It reports positions in
 * whole-song terms by adding the song's try-play start and converts seek targets back. It prefers
 * the song's own duration over the player's.
 */
package com.tencent.qqmusicsdk.player.playermanager;

import android.content.Context;

import com.tencent.qqmusicplayerprocess.service.PlayEventListener;
import com.tencent.qqmusicsdk.protocol.SongInfomation;

import org.jetbrains.annotations.Nullable;

public final class Try2PlayDataSourcePlayer extends DataSourcePlayer {


    public Try2PlayDataSourcePlayer(@Nullable Context context,
                                    @Nullable SongInfomation songInfomation,
                                    int playType,
                                    @Nullable String path,
                                    @Nullable PlayEventListener playEventListener,
                                    @Nullable AudioPlayerManager.LowdownQualityListener lowdownQualityListener,
                                    float speedControl) {
        super(context, songInfomation, playType, path, playEventListener, lowdownQualityListener, speedControl);
    }

    @Override
    public long getCurrTime() {
        // With a try-play start of 60000 and an underlying position of 5000, this returns 65000.
        return mCurSongInfo.getTryPlayStart() + super.getCurrTime();
    }

    @Override
    public long getDuration() {

        long duration = mCurSongInfo.getDuration();

        // Zero means the song info carries no duration, so the underlying player's value is used.
        if (duration == 0) {
            return super.getDuration();
        }

        return duration;

    }

    @Override
    public synchronized long seek(int percent) {
        // Shift the position by the trial clip's start offset
        return super.seek(percent - mCurSongInfo.getTryPlayStart());
    }
}
