package com.tencent.qqmusicsdk.player.playermanager;

import com.tencent.qqmusic.mediaplayer.AudioInformation;
import com.tencent.qqmusicsdk.protocol.SongInfomation;

/**
 * 播放器管理接口类
 */
public abstract class PlayerManagerInterface {

    /**
     * Every subclass must supply all of these methods, because none has a default body.
     */
    public abstract void setMute(boolean mute);

    public abstract void setSpeed(float speed);

    public abstract long getCurrentPosition();

    public abstract long getBufferedPosition();

    public abstract AudioInformation getAudioInformation();

    public abstract long getDuration();

    public abstract int getErrorCode();

    public abstract long getFileSize();

    public abstract int getRepeatMode();

    public abstract int getAudioSessionId();

    public abstract int getStatus();

    public abstract long getLoadedBytes();

    public abstract void release();

    public abstract boolean isSameSource(String songMid);

    public abstract boolean isPlaying();

    public abstract boolean isPaused();

    public abstract boolean isPrepared();

    public abstract void setSongInfo(SongInfomation songInfo);

    public abstract void setAutoPlay(boolean auto);

    public abstract void play();

    /**
     * Returns an int result, while canPlaySong takes the same song and from pair and answers with
     * a boolean.
     */
    public abstract int playSong(
            SongInfomation songInfomation,
            int from
    );

    public abstract boolean canPlaySong(
            SongInfomation songInfomation,
            int from
    );

    /**
     * Unlike play(), this returns an int and takes the start flag and an initial buffer value.
     */
    public abstract int startWithOffset(boolean start, int bufferInit);

    public abstract void pause();

    public abstract long getPositionForTime(int percentage, boolean isReal);

    public abstract void seekTo(long pos);

    public abstract void setAudioSessionId(int sessionId);

    public abstract void setVolume(float volume);

}
