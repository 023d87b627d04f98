/*
 * Declares, as bodiless abstract methods with no shared state, what a player manager must offer.
 * That covers playback control, position and length queries, volume and bit-rate settings,
 * preloading, download retry, and hooks for song change, storage change and exit. Subclasses
 * supply all behaviour, so call order, units and the meaning of each flag come from the concrete
 * manager.
 */
package com.tencent.qqmusicsdk.player.playermanager;

import com.tencent.qqmusic.mediaplayer.AudioInformation;
import com.tencent.qqmusicsdk.protocol.SongInfomation;

/**
 * 播放器管理接口类
 */
public abstract class PlayerManagerInterface {

    public abstract void stop(boolean needRelease);

    public abstract void setVolumeRatio(float ratio);

    /**
     * This is kept apart from getCurrTime, and this type fixes neither how the two positions
     * differ nor their units.
     */
    public abstract long getRealCurrentTime();

    public abstract long getDuration();

    public abstract AudioInformation getCurrentAudioInformation();

    public abstract long getCurrTime();

    public abstract int getPlayState();

    public abstract long getBufferLen();

    public abstract int getSessionId();

    public abstract int getSongRate();

    public abstract int getPlayBitRate();

    public abstract long getTotalLen();

    public abstract void handleExit();

    public abstract boolean handleSDCardChanged(String path);

    public abstract boolean isPlaying();

    public abstract boolean isQuickSwitch();

    public abstract boolean isFinishDownload();

    public abstract void onPlaySongChange(SongInfomation preSong);

    public abstract void pause(boolean delayTime);

    public abstract void pauseRealTime();

    /**
     * Returns an int result, while preLoad takes the same song and level pair and answers with
     * a boolean.
     */
    public abstract int play(
            SongInfomation songInfomation,
            int from
    );

    public abstract boolean preLoad(
            SongInfomation songInfomation,
            int level
    );

    /**
     * Unlike pauseRealTime(), this returns an int and takes the URL-player flag and the audio focus state.
     */
    public abstract int resume(boolean useUrlPlayer, int audioFocusState);

    public abstract void retryDownload();

    /**
     * Takes an int position and returns a long, while setInitialSeekPos takes a long; what isSync
     * changes is left to the subclass.
     */
    public abstract long seek(int pos, boolean isSync);

    public abstract void setInitialSeekPos(long initTime);

    public abstract void setSongBitRate(int bitRate);

    public abstract void setVolume(float volume);

}
