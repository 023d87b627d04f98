package com.tencent.qqmusic.mediaplayer.audiofx;

import android.content.Context;
import android.os.Bundle;

/**
 * Builds the LoudnessInsurer of a song. The song bundle (QQPlayerServiceNew.createSongBundle)
 * carries, under this builder's id, whether the song wants the effect, and its volume_gain and
 * volume_peak; LoudnessInsurerManager configures the listener from them.
 */
public class LoudnessInsurerBuilder implements IAudioListenerBuilder {
    public static final String ID = "com.tencent.qqmusic.mediaplayer.audiofx.LoudnessInsurerBuilder";

    private boolean enabled = true;
    private OnBuilderStateChangedListener listener;

    @Override
    public String getId() {
        return ID;
    }

    @Override
    public void init(Context context) {
    }

    @Override
    public void release() {
    }

    @Override
    public boolean isEnabled() {
        return enabled && LoudnessInsurerManager.INSTANCE.isLoudnessInsurerEnabled();
    }

    @Override
    public boolean setEnabled(boolean enabled) {
        if (this.enabled == enabled) {
            return false;
        }
        this.enabled = enabled;
        if (listener != null) {
            if (enabled) {
                listener.onBuilderEnabled(ID);
            } else {
                listener.onBuilderDisabled(ID);
            }
        }
        return true;
    }

    @Override
    public void setOnBuilderStateChangedListener(OnBuilderStateChangedListener listener) {
        this.listener = listener;
    }

    /** Null when the song does not ask for loudness insurance or the manager does not configure it. */
    @Override
    public IAudioListener createAudioListener(Bundle extra) {
        if (extra == null || !extra.getBoolean(ID, false)) {
            return null;
        }
        LoudnessInsurer insurer = new LoudnessInsurer();
        double gain = extra.getDouble("volume_gain", 0d);
        double peak = extra.getDouble("volume_peak", 0d);
        int bitrate = extra.getInt("KEY_PLAY_BITRATE", 0);
        return LoudnessInsurerManager.INSTANCE.doLoudnessInsurer(insurer, peak, gain, bitrate) ? insurer : null;
    }

    @Override
    public Bundle getConfiguration(int key, Bundle params) {
        Bundle bundle = new Bundle();
        bundle.putInt("method", LoudnessInsurerManager.INSTANCE.getCurrentMethod());
        return bundle;
    }

    @Override
    public void setConfiguration(int key, Bundle params) {
    }
}
