/*
 * Computes linear cross-fade gains over the window from crossFadeFadingInTimeMs to
 * crossFadeFadingOutTimeMs, so inside it the fade-in and fade-out gains always add up to 1. Before
 * the window only the outgoing side is heard and after it only the incoming side, while an empty
 * or reversed window leaves both at 1.
 */
package com.tencent.qqmusic.mediaplayer;

/**
 * 真线性
 */
class LinearCrossFadeModulator extends CrossFadeModulatorBase {
    public LinearCrossFadeModulator(long crossFadeFadingInTimeMs, long crossFadeFadingOutTimeMs) {
        super(crossFadeFadingInTimeMs, crossFadeFadingOutTimeMs);
    }

    @Override
    public float getFadeInGain(long crossFadeTimeMs) {
        if (crossFadeFadingInTimeMs >= crossFadeFadingOutTimeMs) {
            return 1.0f;
        }
        if (crossFadeTimeMs < crossFadeFadingInTimeMs) {
            return 0.0f;
        }
        if (crossFadeTimeMs > crossFadeFadingOutTimeMs) {
            return 1.0f;
        }

        // For a 0 to 1000 ms window at 250 ms this returns 0.25, and getFadeOutGain returns 0.75.
        return  (crossFadeTimeMs - crossFadeFadingInTimeMs) * 1.0f / (crossFadeFadingOutTimeMs - crossFadeFadingInTimeMs);
    }

    @Override
    public float getFadeOutGain(long crossFadeTimeMs) {
        if (crossFadeFadingInTimeMs >= crossFadeFadingOutTimeMs) {
            return 1.0f;
        }
        if (crossFadeTimeMs < crossFadeFadingInTimeMs) {
            return 1.0f;
        }
        if (crossFadeTimeMs > crossFadeFadingOutTimeMs) {
            return 0.0f;
        }

        return 1.0f -  (crossFadeTimeMs - crossFadeFadingInTimeMs) * 1.0f / (crossFadeFadingOutTimeMs - crossFadeFadingInTimeMs);
    }
}
