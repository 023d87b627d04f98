package com.tencent.qqmusic.openapisdk.playerui.visualizer;

import org.jetbrains.annotations.Nullable;

/**
 * Deep copy of an EffectAudioFeature. Null in gives null out. The three spectrum arrays are
 * cloned, so the caller can change the copy without touching the source. Scalar fields are passed
 * through unchanged.
 */
public final class EffectAudioFeatureKt {
    @Nullable
    public static final EffectAudioFeature copyFeature(@Nullable EffectAudioFeature effectAudioFeature) {
        if (effectAudioFeature == null) {
            return null;
        }
        int length = effectAudioFeature.getSpectrumFreqs().length;
        int length2 = effectAudioFeature.getLeftSpectrumValues().length;
        int length3 = effectAudioFeature.getRightSpectrumValue().length;
        float[] copyFloatArray = new float[length];
        float[] copyFloatArray2 = new float[length2];
        float[] copyFloatArray3 = new float[length3];
        System.arraycopy(effectAudioFeature.getSpectrumFreqs(), 0, copyFloatArray, 0, length);
        System.arraycopy(effectAudioFeature.getLeftSpectrumValues(), 0, copyFloatArray2, 0, length2);
        System.arraycopy(effectAudioFeature.getRightSpectrumValue(), 0, copyFloatArray3, 0, length3);
        return new EffectAudioFeature(effectAudioFeature.getTime(), effectAudioFeature.getSampleRate(), effectAudioFeature.getSpectrumBands(), copyFloatArray, copyFloatArray2, copyFloatArray3, effectAudioFeature.getLeftLoundess(), effectAudioFeature.getRightLoudness());
    }
}
