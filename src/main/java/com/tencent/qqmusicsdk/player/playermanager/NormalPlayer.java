/*
 * Drives a wrapped BaseMediaPlayer through play, pause, resume, stop and close, acquiring the
 * shared APlayer wake lock when playback starts or resumes and releasing it on pause. Once
 * preparation ends, playback either starts or pauses, depending on a pending pause request.
 * Duration comes from the player, falling back to the song info when the player gives none. Buffer
 * time is derived from two timestamps, and several metrics return fixed values.
 */
package com.tencent.qqmusicsdk.player.playermanager;

import android.content.Context;

import androidx.annotation.NonNull;

import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.mediaplayer.BaseMediaPlayer;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;
import com.tencent.qqmusicplayerprocess.service.PlayEventListener;
import com.tencent.qqmusicsdk.protocol.SongInfomation;

public abstract class NormalPlayer extends APlayerBase {
    public static final String TAG = "NormalPlayer";
    /**
     * Baseline that getBufferTime subtracts from playStartMillis.
     */
    public long playTimeBase = 0L;
    public long playStartMillis = 0L;
    public int seekBarTime = 0;

    public NormalPlayer(Context context, SongInfomation songInfo, int playId, String mediaPath,
                 PlayEventListener playEventListener, float audioGain) {
        super(context, songInfo, playId, mediaPath, playEventListener, audioGain);
    }

    @Override
    public void onPlay() {
        super.onPlay();
        APlayer.acquireWakeLock();
        if (mPlayer != null) {
            mPlayer.start();
            // Stamped only when a player exists, so getBufferTime keeps reporting 0 until a real
            // start happens after playTimeBase.
            playStartMillis = System.currentTimeMillis();
        }
    }

    @Override
    public void pauseRealTime() {
        super.pauseRealTime();
        if (mPlayer != null) {
            mPlayer.pauseRealTime();
        }
        APlayer.releaseWakeLock();
    }

    @Override
    public void onResume() {
        super.onResume();

        APlayer.acquireWakeLock();
        if (mPlayer != null) {
            mPlayer.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mPlayer != null) {
            mPlayer.pause();
        }

        APlayer.releaseWakeLock();
    }

    @Override
    public void onStop() {
        super.onStop();

        if (mPlayer != null) {
            // 0 is the idle state
            if (getPlayState() != 0) {
                mPlayer.stop();
            }
            // Reset runs in every state, while stop is skipped only in the idle state.
            mPlayer.reset();
        }
    }

    @Override
    public void handleExit() {
        super.handleExit();
    }

    @Override
    public boolean onPrepared() {
        super.onPrepared();

        // a pause requested before preparation finished wins over starting playback
        if (pausePending.get()) {
            onPause();
        } else {
            onPlay();
        }
        // Reports success whichever branch ran.
        return true;
    }

    @Override
    public void onClose(boolean isMediaPlayerDie) {
        super.onClose(isMediaPlayerDie);

        if (mPlayer != null) {
            // onStop runs before release() so stopping sees the player still open.
            onStop();
            mPlayer.release();
        }
        // The wake lock is released here only when the media player died; a normal close leaves it
        // as it is.
        if (isMediaPlayerDie) {
            APlayer.releaseWakeLock();
        }

        // Dropping the context reference means this instance should not be replayed after close.
        mContext = null;
    }

    @Override
    public int getSBTime() {
        return seekBarTime;
    }

    @Override
    public long getPlayTime() {
        return getCurrTime();
    }

    @Override
    public void collectPlayerInfo(@NonNull APlayer.Collectable.PlayerInfoCollector collector) {

    }

    @Override
    public void collectErrorUploads(@NonNull APlayer.Collectable.ErrorUploadCollector collector) {

    }

    @Override
    public long getDuration() {
        // State 0 is idle; the log messages name 8 as END and 6 as STOP, and all three yield 0
        // without touching the player.
        int playState = getPlayState();
        if (playState == 0) {
            MLog.I(TAG, "getDuration return 0, since is IDLE");
            return 0;
        }
        if (playState == 8) {
            MLog.I(TAG, "getDuration return 0, since is END");
            return 0;
        }
        if (playState == 6) {
            MLog.I(TAG, "getDuration return 0, since is STOP");
            return 0;
        }
        // A local copy keeps the null check and the call on the same reference.
        BaseMediaPlayer player = mPlayer;
        if (player == null) {
            MLog.I(TAG, "getDuration return 0, since mPlayer is null");
            return 0;
        }
        long duration = 0;
        try {
            duration = player.getDuration();
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/NormalPlayer", "getDuration");
            MLog.k(TAG, "getDuration failed", e);
        }
        // Zero covers both a thrown exception and a player that reported 0, so either case falls
        // back to the song info's duration.
        if (duration == 0) {
            MLog.I(TAG, "getDuration return songInfo duration, since player.getDuration failed");
            return mCurSongInfo.getDuration();
        }
        return duration;
    }


    @Override
    public long getBufferTime() {
        // For example, a start at 1500 ms with a base of 1000 ms gives 500; a start at or before
        // the base gives 0.
        if (playStartMillis > playTimeBase) {
            return playStartMillis - playTimeBase;
        } else {
            return 0;
        }
    }

    @Override
    public int isHiJacked() {
        return 0;
    }

    @Override
    public int getRetry() {
        return 0;
    }

    @Override
    public void retryDownload() {

    }

    @Override
    public long getTotalLen() {
        // A fixed 100 whatever the song.
        return 100;
    }
}
