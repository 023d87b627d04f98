/*
 * Picks the cross-fade volume curve for a type and gives the Hann-shaped one, whose fade-in and
 * fade-out gains always add up to 1. The base constructor stores start and end in
 * crossFadeFadingInTimeMs and crossFadeFadingOutTimeMs.
 */
package com.tencent.qqmusic.mediaplayer;

/**
 * Makes the cross-fade curve of a type for the window from start to end (play positions, ms).
 */
public class CrossFadeModulatorFactory {

    public static CrossFadeModulatorBase create(CrossFadeModulatorType type, long start, long end) {
        if (type == CrossFadeModulatorType.MODULATOR_TYPE_INVERT_QUADRATIC) {
            return new InvertQuadraticCrossFadeModulator(start, end);
        }
        if (type == CrossFadeModulatorType.MODULATOR_TYPE_HAN_NING) {
            return new HanNingCrossFadeModulator(start, end);
        }
        // Any other type, null included, gets the linear curve.
        return new LinearCrossFadeModulator(start, end);
    }

    /** Both gains are 1 when the window is empty or inverted. */
    static class HanNingCrossFadeModulator extends CrossFadeModulatorBase {
        HanNingCrossFadeModulator(long start, long end) {
            super(start, end);
        }

        /**
         * Clamps time into the window and scales it to 0..1; with start 1000 and end 3000, time
         * 2000 gives 0.5.
         */
        private float progress(long timeMs) {
            if (timeMs <= crossFadeFadingInTimeMs) return 0f;
            if (timeMs >= crossFadeFadingOutTimeMs) return 1f;
            return (timeMs - crossFadeFadingInTimeMs) * 1.0f / (crossFadeFadingOutTimeMs - crossFadeFadingInTimeMs);
        }

        @Override
        public float getFadeInGain(long timeMs) {
            // Also keeps progress from dividing by a zero or negative window length.
            if (crossFadeFadingInTimeMs >= crossFadeFadingOutTimeMs) return 1.0f;
            // At progress 0.5 this is (1 - cos(pi/2)) / 2 = 0.5.
            return (float) ((1 - Math.cos(Math.PI * progress(timeMs))) / 2);
        }

        @Override
        public float getFadeOutGain(long timeMs) {
            if (crossFadeFadingInTimeMs >= crossFadeFadingOutTimeMs) return 1.0f;
            return (float) ((1 + Math.cos(Math.PI * progress(timeMs))) / 2);
        }
    }
}
