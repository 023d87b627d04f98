/*
 * Declares a single callback that receives the new integer play state.
 */
package com.tencent.qqmusicsdk.musictherapy;

/**
 * 播放状态回调
 */
public interface PlayStateChangedListener {
    void onPlayStateChanged(int state);
}
