/*
 * Player-side operations for volume, ducking, seeking and looping, plus reading duration, buffered
 * position, play and buffer state, current position, and prepared or ended status.
 */
package com.tencent.qqmusicplayerprocess.service;

public interface IPlayerProcessInterface {
    void setVolume(float volume);

    void setDucking(boolean enabled, int type);

    long getDuration();

    long getBufferedPosition();

    void seekTo(long position, int mode);

    int getPlayState();

    int getBufferState();

    int getCurPlayPos();

    void setLooping(boolean looping);

    boolean isPrepared();

    boolean isEnded();
}
