/*
 * Tracks audio focus on the music stream: it keeps the focus type last requested and whether focus
 * is held now, and one lock shared by all instances guards both. requestFocus calls AudioManager
 * only when getActualFocusType finds that a new request is needed. abandonFocus clears both
 * values, and setHasFocus lets the focus-change listener record the gains and losses the system
 * reports.
 */
package com.tencent.ai.tvs.core.playback;

import android.content.Context;
import android.media.AudioManager;

import com.tencent.ai.tvs.util.Logger;

public final class AudioFocusHolder {

    private AudioManager audioManager;

    private int focusType = AudioManager.AUDIOFOCUS_NONE;

    private boolean hasFocus = false;

    private AudioManager.OnAudioFocusChangeListener focusListener;

    /**
     * Static, so every holder instance locks on the same monitor.
     */
    private static final Object lock = new Object();

    public AudioFocusHolder(Context context, AudioManager.OnAudioFocusChangeListener listener) {
        // With a null context no AudioManager is kept, so requestFocus returns false and
        // abandonFocus does nothing.
        if (context != null) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            focusListener = listener;
        }
    }

    /**
     * 获取真正需要申请的焦点
     */
    private int getActualFocusType(int focusType) {
        // This branch runs when a type is already recorded and the call is not an upgrade to full
        // GAIN. It re-requests the recorded type if focus was lost, and otherwise returns NONE.
        // For example, a recorded GAIN_TRANSIENT with a GAIN request skips the branch and asks for
        // GAIN, while a recorded GAIN with hasFocus true yields NONE.
        if (this.focusType != AudioManager.AUDIOFOCUS_NONE
                && (focusType != AudioManager.AUDIOFOCUS_GAIN || this.focusType == AudioManager.AUDIOFOCUS_GAIN)) {
            if (!hasFocus) {
                return this.focusType;
            }
            focusType = AudioManager.AUDIOFOCUS_NONE;
        }
        return focusType;
    }

    /**
     * 放弃当前焦点
     */
    public final void abandonFocus() {
        Logger.info("AudioFocusHolder", "abandonAudioFocus");
        synchronized (lock) {
            if (audioManager != null) {
                audioManager.abandonAudioFocus(focusListener);
                focusType = AudioManager.AUDIOFOCUS_NONE;
                hasFocus = false;
            }
        }
    }

    public final void setHasFocus(boolean hasFocus) {
        Logger.info("AudioFocusHolder", "setHasGainFocus : " + hasFocus);
        synchronized (lock) {
            this.hasFocus = hasFocus;
        }
    }

    /**
     * 申请焦点，如果重置需要设置 hasFocus 为 false。
     */
    public final boolean requestFocus(int focusType) {
        Logger.info("AudioFocusHolder", "requestAudioFocus : " + focusType + ", current : " + this.focusType + ", hasFocus : " + hasFocus);
        synchronized (lock) {
            if (audioManager == null) {
                return false;
            }
            focusType = this.getActualFocusType(focusType);
            // NONE here means the focus already held covers the request, so success is reported
            // without calling AudioManager.
            if (focusType == AudioManager.AUDIOFOCUS_NONE) {
                return true;
            }
            Logger.info("AudioFocusHolder", "requestAudioFocus : " + focusType);
            int ret = audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, focusType);
            // The type is recorded even when the request is refused, so a later call asks for it
            // again; a return of 1 is AUDIOFOCUS_REQUEST_GRANTED.
            this.focusType = focusType;
            hasFocus = false;
            if (ret == 1) {
                hasFocus = true;
                return true;
            }
            return false;
        }
    }

    public final boolean hasHoldFocus() {
        Logger.info("AudioFocusHolder", "hasHoldFocus : " + hasFocus);
        synchronized (lock) {
            return hasFocus;
        }
    }
}
