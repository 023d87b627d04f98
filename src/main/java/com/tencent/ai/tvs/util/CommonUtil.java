/*
 * Small helpers for the music stream volume through AudioManager, plus a formatter for date-time
 * strings.
 */
package com.tencent.ai.tvs.util;

import android.content.Context;
import android.media.AudioManager;

import java.text.SimpleDateFormat;
import java.util.Locale;

public final class CommonUtil {

    private static final String TAG = "CommonUtil";

    public static int getMusicVolume(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * Converts a fraction of the maximum music volume into a volume index and returns it without
     * applying it. Example: with a maximum of 15, 0.5 gives round(7.5) = 8, and 0.02 gives
     * round(0.3) = 0, which is raised to 1 because the request was not zero.
     */
    public static int setVolumePercent(Context context, float percent) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int vol = Math.round(maxVolume * percent);

        if (vol == 0 && percent != 0f) {//holding 0 percent if not want to hold 0 volumn
            vol = 1;
            Logger.debug(TAG, "setCurrentVolumePercent percent:" + percent + ", volume:" + vol);
        }
        return vol;
    }

    /**
     * A new formatter is built on each call because SimpleDateFormat is not thread-safe;
     * format(Object) accepts the boxed long as epoch milliseconds.
     */
    public static String formatTime(long timeMillis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return format.format(timeMillis);
    }

    public static void setVolume(Context context, int volume) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_PLAY_SOUND);
    }

    /**
     * Float division, so a volume of 6 with a maximum of 15 gives 0.4; a maximum of 0 would give
     * NaN or infinity.
     */
    public static float getVolumePercent(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int vol = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int maxVol = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        Logger.debug(TAG, "getCurrVolumePercent : " + vol + " / " + maxVol);
        return (float) vol / maxVol;
    }
}
