/*
 * Controls the device's volume through one shared AudioManager obtained from the application
 * context. getInstance creates the single instance on first use and keeps it; later context
 * arguments are ignored. Reads and direct sets go through applyVolume, getVolume and getMaxVolume,
 * which return 0 or skip when the manager is absent. setMediaVolume and adjustVolume act on the
 * music stream.
 */
package com.tencent.qqmusic.innovation.common.util;

import android.content.Context;
import android.media.AudioManager;
import android.view.View;

import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;

public class VolumeController {
    /**
     * Created by the first getInstance call; the constructor is public, so separate instances can
     * also exist.
     */
    public static VolumeController instance = null;
    public AudioManager audioManager;
    public int mCurrentVolume;
    public int mMaxVolume;

    public VolumeController(Context context) {
        initAudioManager(context);
    }

    public static synchronized VolumeController getInstance(Context context) {
        if (instance == null) {
            instance = new VolumeController(context);
        }
        return instance;
    }

    public void initAudioManager(Context context) {
        if (audioManager == null) {
            // Uses the application context so the manager does not hold on to an Activity passed
            // in.
            audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        }
    }


    public void reset() {
    }

    /**
     * Steps the music stream one notch up or down and shows the system volume UI.
     */
    public void adjustVolume(boolean increase) {
        if (increase) {
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE,
                    AudioManager.FLAG_SHOW_UI);
        } else {
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,
                    AudioManager.FLAG_SHOW_UI);
        }
    }

    public void setVolume(int streamType, int index) {
        applyVolume(streamType, index);
    }

    /**
     * Records the requested index before setting it, so mCurrentVolume holds the requested value
     * even when no manager is available.
     */
    public final void applyVolume(int streamType, int index) {
        mCurrentVolume = index;
        if (audioManager != null) {
            // FLAG_REMOVE_SOUND_AND_VIBRATE asks the system to drop any pending volume sound or
            // vibration for this change.
            audioManager.setStreamVolume(streamType, index, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        }
    }

    public int getMaxVolume(int streamType) {
        if (audioManager != null) {
            return audioManager.getStreamMaxVolume(streamType);
        }
        return 0;
    }

    public int getVolume(int streamType) {
        if (audioManager != null) {
            return audioManager.getStreamVolume(streamType);
        }
        return 0;
    }

    public boolean isPopupShowing() {
        return false;
    }

    /**
     * Sets the music stream to an absolute index, clamped to the stream maximum; e.g. with maximum
     * 15, a request of 20 sets 15.
     */
    public void setMediaVolume(int volume) {
        // The maximum is read once and kept; it stays 0 and is read again on the next call only
        // while no manager is available.
        if (mMaxVolume == 0) {
            mMaxVolume = getMaxVolume(AudioManager.STREAM_MUSIC);
        }
        final int displayRes = 1;
        int max = mMaxVolume;
        if (volume > max) {
            volume = max;
        }
        if (volume <= max) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume * displayRes, 0);
        }
    }

    /**
     * Only ensures the manager exists, using the given context rather than the application context
     * when it is missing; no popup is shown.
     */
    public void showPopVolume(Context context, View anchor) {
        try {
            if (audioManager == null) {
                audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/util/VolumeController",
                    "showPopVolume");
            MLog.l("showPopVolume", e);
        }

    }

}
