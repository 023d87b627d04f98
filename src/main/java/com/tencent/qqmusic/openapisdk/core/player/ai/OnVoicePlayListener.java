/*
 * Receives pause, play and stop notifications for a voice prompt started through playVoice.
 */
package com.tencent.qqmusic.openapisdk.core.player.ai;

public interface OnVoicePlayListener {
    void onPause();

    void onPlay();

    void onStop();
}
