package com.tencent.qqmusic.mediaplayer;

/**
 * Volume curve of a cross fade between two play positions (milliseconds): the fading-in song's
 * gain rises from 0 to 1 over the window and the fading-out song's falls from 1 to 0.
 */
public abstract class CrossFadeModulatorBase {
    public final long crossFadeFadingInTimeMs;
    public final long crossFadeFadingOutTimeMs;
    /** Position where the fade starts. */
    public final long startPosition;
    /** Position where the fade ends. */
    public final long endPosition;

    public CrossFadeModulatorBase(long crossFadeFadingInTimeMs, long crossFadeFadingOutTimeMs) {
        this.crossFadeFadingInTimeMs = crossFadeFadingInTimeMs;
        this.crossFadeFadingOutTimeMs = crossFadeFadingOutTimeMs;
        this.startPosition = crossFadeFadingInTimeMs;
        this.endPosition = crossFadeFadingOutTimeMs;
    }

    public abstract float getFadeInGain(long timeMs);

    public abstract float getFadeOutGain(long timeMs);

    /** Gain of the fading-in song at this play position. */
    public float getFadeInFactor(long position) {
        return getFadeInGain(position);
    }

    /** Gain of the fading-out song at this play position. */
    public float getFadeOutFactor(long position) {
        return getFadeOutGain(position);
    }
}
