/*
 * A PcmDumper that reports its own TAG as its key and otherwise writes PCM exactly as the base
 * class does.
 */
package com.tencent.qqmusicplayerprocess.audio;

public class DecodePcmDumper extends PcmDumper {
    public static final String TAG = "DecodePcmDumper";

    public DecodePcmDumper(String sourceKey, String filePath, boolean terminal) {
        super(sourceKey, filePath, terminal);
    }

    public static String getAudioEffectKey() {
        return TAG;
    }

    @Override
    public String getKey() {
        return getAudioEffectKey();
    }
}
