package com.tencent.qqmusic.mediaplayer.audiofx;

import com.tencent.qqmusic.mediaplayer.AudioDataFormat;
import com.tencent.qqmusic.mediaplayer.AudioInformation;
import com.tencent.qqmusic.mediaplayer.BufferInfo;
import com.tencent.qqmusic.mediaplayer.FloatBufferInfo;

/**
 * Evens out the loudness of songs: the song's gain (dB) is applied to its PCM, kept within
 * +upsection / -downsection dB. Method 0 (limited by peak) also keeps the song's peak below full
 * scale; the other methods apply the gain and clip what goes over. Configured by
 * {@link LoudnessInsurerManager#doLoudnessInsurer}.
 */
public class LoudnessInsurer implements IAudioListener {

    private static final String KEY = "LoudnessInsurer";
    public static final int METHOD_LIMITED_BY_PEAK = 0;

    private final AudioDataFormat outputFormat = new AudioDataFormat();
    private volatile float factor = 1f;
    private volatile boolean enabled = false;

    public static String getAudioEffectKey() {
        return KEY;
    }

    /**
     * @param gain the song's gain in dB
     * @param peak the song's sample peak, linear (1.0 is full scale); 0 or less when unknown
     * @return 0 on success, -1 when the values can't be used (the effect then stays off)
     */
    public long config(double gain, double peak, double upsection, double downsection, int method, int channel) {
        if (Double.isNaN(gain) || Double.isNaN(peak) || upsection < 0 || downsection < 0) {
            enabled = false;
            return -1;
        }
        double db = Math.max(-downsection, Math.min(upsection, gain));
        if (method == METHOD_LIMITED_BY_PEAK && peak > 0) {
            db = Math.min(db, -20 * Math.log10(peak));
        }
        factor = (float) Math.pow(10, db / 20);
        enabled = true;
        return 0;
    }

    @Override
    public long onPlayerReady(AudioInformation information, long currentPosition) {
        if (information != null) {
            outputFormat.sampleRate = (int) information.getSampleRate();
            outputFormat.channels = information.getChannels();
        }
        return 0;
    }

    /** 16-bit little-endian PCM. */
    @Override
    public boolean onPcm(BufferInfo src, BufferInfo dest, long currentPosition) {
        src.copyTo(dest);
        float f = factor;
        if (!enabled || f == 1f) return true;
        byte[] b = dest.byteArray;
        for (int i = 0; i + 1 < dest.bufferSize; i += 2) {
            int v = Math.round((short) ((b[i] & 0xff) | (b[i + 1] << 8)) * f);
            v = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, v));
            b[i] = (byte) v;
            b[i + 1] = (byte) (v >> 8);
        }
        return true;
    }

    @Override
    public boolean onPcm(FloatBufferInfo src, FloatBufferInfo dest, long currentPosition) {
        src.copyTo(dest);
        float f = factor;
        if (!enabled || f == 1f) return true;
        float[] a = dest.floatArray;
        for (int i = 0; i < dest.bufferSize; i++) {
            a[i] = Math.max(-1f, Math.min(1f, a[i] * f));
        }
        return true;
    }

    @Override
    public void onPlayerStopped() {
    }

    @Override
    public void onPlayerSeekComplete(long seekPosition) {
    }

    @Override
    public long getActualTime(long time) {
        return time;
    }

    @Override
    public String getKey() {
        return KEY;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public boolean isTerminal() {
        return false;
    }

    @Override
    public AudioDataFormat getOutputAudioDataFormat() {
        return outputFormat;
    }
}
