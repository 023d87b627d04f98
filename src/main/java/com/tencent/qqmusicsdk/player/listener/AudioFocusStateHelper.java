/*
 * Keeps the focus grant flag and the last focus code for AudioFocusListener, which updates them
 * from its request results, from system callbacks and from abandoning focus. The grant flag and
 * the state can disagree, since each setter changes them under its own rules.
 */
package com.tencent.qqmusicsdk.player.listener;

import android.media.AudioManager;

/**
 * 音频焦点状态帮助类
 */
public final class AudioFocusStateHelper {

    public boolean focusGranted;

    /**
     * Starts at GAIN with focusGranted false, so before any request isFocusLost and isFocusGranted
     * both return false.
     */
    public int focusState = AudioManager.AUDIOFOCUS_GAIN;

    public final void reset() {
        focusGranted = false;
        focusState = AudioManager.AUDIOFOCUS_LOSS;
    }

    public final void setGranted(boolean granted) {
        this.focusGranted = granted;
        focusState = granted ? AudioManager.AUDIOFOCUS_GAIN
                : AudioManager.AUDIOFOCUS_LOSS;
    }

    public final int getFocusState() {
        return focusState;
    }

    /**
     * CAN_DUCK does not count as lost here even though updateFocusState clears the grant for it.
     */
    public final boolean isFocusLost() {
        return focusState == AudioManager.AUDIOFOCUS_LOSS
                || focusState == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT;
    }

    public final boolean isFocusGranted() {
        return focusGranted;
    }

    /**
     * The code is stored before the switch, so unknown codes still become the state while leaving
     * focusGranted unchanged.
     */
    public final void updateFocusState(int focusState) {
        this.focusState = focusState;
        switch (focusState) {
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            case AudioManager.AUDIOFOCUS_LOSS:
                focusGranted = false;
                break;
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
            case AudioManager.AUDIOFOCUS_GAIN:
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE:
                focusGranted = true;
                break;
        }
    }

    /**
     * Changes only the state; focusGranted is not recomputed.
     */
    public final void setFocusState(int newState) {
        focusState = newState;
    }
}
