/*
 * Callback that receives player progress changes and, on state transitions, the previous play
 * state.
 */
package com.tencent.qqmusic.qplayer.core.voiceplay;

public interface OnRegularPlayerStateListener {

    void onProgressChanged(int oldProgress, int newProgress);

    void onPlayStateChange(int oldPlayState);
}
