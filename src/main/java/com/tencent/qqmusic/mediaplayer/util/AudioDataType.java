/*
 * Maps integer codes to three audio data kinds, each with a short text label; lookup by code falls
 * back to TYPE_PCM.
 */
package com.tencent.qqmusic.mediaplayer.util;

public enum AudioDataType {
    TYPE_PCM(0, "PCM"),
    TYPE_NATIVE(1, "Native"),
    TYPE_DOP(2, "Dop");

    private final int value;
    private final String desc;

    AudioDataType(int value, String desc) {
        this.value = value;
        this.desc = desc;
    }

    public static AudioDataType getEnumAudioDataType(int value) {
        // Starting from TYPE_PCM means an unknown code such as 5 yields TYPE_PCM rather than null.
        AudioDataType audioDataType = TYPE_PCM;
        for (AudioDataType type : AudioDataType.values()) {
            if (type.value == value) {
                audioDataType = type;
                break;
            }
        }
        return audioDataType;
    }

    public String getDesc() {
        return this.desc;
    }

    public int getValue() {
        return value;
    }
}
