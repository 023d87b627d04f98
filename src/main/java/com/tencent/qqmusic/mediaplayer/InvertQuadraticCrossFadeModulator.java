/*
 * Computes quadratic cross-fade gains over the window from crossFadeFadingInTimeMs to
 * crossFadeFadingOutTimeMs. Taking x as the fraction of the window elapsed, the fade-in gain rises
 * as x squared and the fade-out gain falls as (1 − x) squared. An empty or reversed window leaves
 * both gains at 1.
 */
package com.tencent.qqmusic.mediaplayer;

// 反二次曲线
class InvertQuadraticCrossFadeModulator extends CrossFadeModulatorBase {
    public InvertQuadraticCrossFadeModulator(long crossFadeFadingInTimeMs, long crossFadeFadingOutTimeMs) {
        super(crossFadeFadingInTimeMs, crossFadeFadingOutTimeMs);
    }

    @Override
    public float getFadeInGain(long timeMs) {
        if (crossFadeFadingInTimeMs >= crossFadeFadingOutTimeMs) {
            return 1.0f;
        }
        if (timeMs < crossFadeFadingInTimeMs) {
            return 0.0f;
        }
        if (timeMs > crossFadeFadingOutTimeMs) {
            return 1.0f;
        }
        // Example with a 0 to 1000 ms window at 500 ms: (500 / 1000)^2 gives 0.25.
        return  (float) Math.pow(1.0f * (timeMs - crossFadeFadingInTimeMs) / (crossFadeFadingOutTimeMs - crossFadeFadingInTimeMs), 2);
    }

    @Override
    public float getFadeOutGain(long timeMs) {
        if (crossFadeFadingInTimeMs >= crossFadeFadingOutTimeMs) {
            return 1.0f;
        }
        if (timeMs < crossFadeFadingInTimeMs) {
            return 1.0f;
        }
        if (timeMs > crossFadeFadingOutTimeMs) {
            return 0.0f;
        }
        // The offset from the window end is negative, and squaring it gives (1 − x)^2: 1 at the
        // window start and 0 at its end.
        return (float) Math.pow(1.0f * (timeMs - crossFadeFadingOutTimeMs) / (crossFadeFadingOutTimeMs - crossFadeFadingInTimeMs), 2);
    }
}
