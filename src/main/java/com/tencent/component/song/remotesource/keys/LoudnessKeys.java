package com.tencent.component.song.remotesource.keys;

/**
 * Four constant string keys, each value the lower-case form of its name.
 */
public interface LoudnessKeys {
    String VOLUME = "volume";
    String GAIN = "gain";
    String PEAK = "peak";
    String LRA = "lra";
}
