package com.tencent.ai.tvs.tvsinterface;

/**
 * This callback notifies the client about the states of the playback.
 */
public interface PlayerEventCallback {
    /**
     * 当开始播放时回调<p/>
     * Used to inform the client that the playing is ready to start.
     */
    void onPrepared();
    /**
     * 当进入播放缓冲时回调<p/>
     * Used to inform the client that the playing is waiting for more data comes in.
     */
    void onBuffering();
    /**
     * 当完成seek操作时回调。<p/>
     * Used to inform the client that the playing is done with seek on the current playing.
     */
    void onSeekDone();
    /**
     * 当完成当前播放时回调。<p/>
     * Used to inform the client that the playing of the current media is done.
     */
    void onCompletion();
}
