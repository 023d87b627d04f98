/*
 * Builds a copy of an EffectAudioFeature whose three spectrum arrays are newly allocated, so
 * writing to the copy's arrays never changes the source, while time, sample rate, band count and
 * both loudness values pass through unchanged; a null input gives null.
 */
package com.tencent.qqmusic.openapisdk.playerui.visualizer;

import org.jetbrains.annotations.Nullable;

public final class EffectAudioFeatureKt {
    @Nullable
    public static final EffectAudioFeature copyFeature(@Nullable EffectAudioFeature effectAudioFeature) {
        if (effectAudioFeature == null) {
            return null;
        }
        // Each array is sized from its own source length, so the three arrays may differ in
        // length, and an empty source array gives an empty copy.
        int freqCount = effectAudioFeature.getSpectrumFreqs().length;
        int leftCount = effectAudioFeature.getLeftSpectrumValues().length;
        int rightCount = effectAudioFeature.getRightSpectrumValue().length;
        float[] freqs = new float[freqCount];
        float[] leftValues = new float[leftCount];
        float[] rightValues = new float[rightCount];
        System.arraycopy(effectAudioFeature.getSpectrumFreqs(), 0, freqs, 0, freqCount);
        System.arraycopy(effectAudioFeature.getLeftSpectrumValues(), 0, leftValues, 0, leftCount);
        System.arraycopy(effectAudioFeature.getRightSpectrumValue(), 0, rightValues, 0, rightCount);
        return new EffectAudioFeature(effectAudioFeature.getTime(), effectAudioFeature.getSampleRate(), effectAudioFeature.getSpectrumBands(), freqs, leftValues, rightValues, effectAudioFeature.getLeftLoundess(), effectAudioFeature.getRightLoudness());
    }
}
