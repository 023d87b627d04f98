package com.tencent.qqmusicsdk.player.listener;

import android.content.Context;
import android.media.AudioManager;

/**
 * One way of holding the audio focus for the player: the system's ({@link NormalAudioFocus}) or
 * one that the host app hands in. Both calls report whether the focus was granted or given back.
 */
public interface AudioFocusInt {

    /** Set-up with the player's context; nothing to do unless the implementation needs it. */
    default void initialize(Context context) {
    }

    /** The context changed; implementations that keep one take the new one. */
    default void updateContext(Context context) {
    }

    boolean requestAudioFocus(AudioManager.OnAudioFocusChangeListener listener);

    boolean abandonAudioFocus(AudioManager.OnAudioFocusChangeListener listener);

    /** Called after the focus was given back; implementations drop what they hold. */
    default void release(Context context) {
    }
}
