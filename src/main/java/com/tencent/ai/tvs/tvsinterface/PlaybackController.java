package com.tencent.ai.tvs.tvsinterface;

/**
 * 控制播放器的控制接口
 */
public interface PlaybackController {

    /**
     * Will correspond to the case in which an external events has
     * caused the player to pause the media
     */
    void pause();

    /**
     * Resume playback if paused by an external event
     */
    void resume();

    /**
     * This will have the effect of stopping the content immediately.
     */
    void cancel();

    /**
     * Is playback active
     * @return true or false based on if content is playing
     */
    boolean isActive();

}
