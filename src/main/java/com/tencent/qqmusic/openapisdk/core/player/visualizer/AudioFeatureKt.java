/*
 * Copies an AudioFeature so its three spectrum arrays are not shared; null in gives null out.
 */
package com.tencent.qqmusic.openapisdk.core.player.visualizer;

import org.jetbrains.annotations.Nullable;

public final class AudioFeatureKt {
    @Nullable
    public static final AudioFeature copyFeature(@Nullable AudioFeature audioFeature) {
        if (audioFeature == null) {
            return null;
        }
        // Each copy is sized to its source, so a 64-entry frequency array yields a new 64-entry
        // array filled by the arraycopy below.
        float[] freqs = new float[audioFeature.getSpectrumFreqs().length];
        float[] leftValues = new float[audioFeature.getLeftSpectrumValues().length];
        float[] rightValues = new float[audioFeature.getRightSpectrumValue().length];
        System.arraycopy(audioFeature.getSpectrumFreqs(), 0, freqs, 0, freqs.length);
        System.arraycopy(audioFeature.getLeftSpectrumValues(), 0, leftValues, 0, leftValues.length);
        System.arraycopy(audioFeature.getRightSpectrumValue(), 0, rightValues, 0, rightValues.length);
        // Time, sample rate, band count and both loudness values pass through unchanged from the
        // source getters.
        return new AudioFeature(audioFeature.getTime(), audioFeature.getSampleRate(), audioFeature.getSpectrumBands(), freqs, leftValues, rightValues, audioFeature.getLeftLoundess(), audioFeature.getRightLoudness());
    }
}
