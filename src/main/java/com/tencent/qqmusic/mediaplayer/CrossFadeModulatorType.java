package com.tencent.qqmusic.mediaplayer;

/**
 * Shape of the cross-fade volume curve.
 */
public enum CrossFadeModulatorType {
    MODULATOR_TYPE_LINEAR,
    MODULATOR_TYPE_INVERT_QUADRATIC,
    /** Half a Hann window: gain follows (1 - cos(pi * x)) / 2. */
    MODULATOR_TYPE_HAN_NING
}
