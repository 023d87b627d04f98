package com.tencent.qqmusic.openapisdk.core.player;

/**
 * Lets the host see audio focus changes first; returning true means the host handled the change
 * and the player does not react to it.
 */
public interface IAudioFocusChangeListener {
    boolean onAudioFocusChange(int focusChange);
}
