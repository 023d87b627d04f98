// Stand-in for com.tencent.qqmusic.supersound.SSAudioFeature (the maker's sound-effect SDK, which can't
// be had): one frame of audio features as the native analyzer answers them (SuperSoundJni
// audio_feature_analyzer_get_feature), spectrum per channel in dB plus loudness. It is passed between
// processes as a Serializable in a Bundle.
package com.tencent.qqmusic.supersound;

import java.io.Serializable;

public class SSAudioFeature implements Serializable {
    private static final long serialVersionUID = 1L;

    // feature type bits for the analyzer query
    public static final int TYPE_SPECTRUM = 1;
    public static final int TYPE_LOUDNESS = 2;
    // spectrum bins of a frame: half of a 1024-point FFT
    public static final int ORG_SPECTRUM_BANDS = 512;

    public long time;
    public int sampleRate;
    public int spectrumBands;
    public float[] spectrumFreqs = new float[0];
    public float[] leftSpectrumValues = new float[0];
    public float[] rightSpectrumValue = new float[0];
    public float leftLoundess;
    public float rightLoudness;
}
