/*
 * Maps the player's audio types to fixed integer codes and back. A code that no type holds reads
 * back as UNSUPPORT, which isValidAudioType rejects.
 */
package com.tencent.qqmusic.mediaplayer;

/**
 * Audio container/codec types the player tells apart.
 */
public class AudioFormat {

    public enum AudioType {
        UNSUPPORT(0),
        MP3(1),
        OGG(2),
        M4A(3),
        FLAC(4),
        APE(5),
        WAV(6),
        WMA(7),
        MP4(8),
        AAC(9),
        DSD(10),
        AMR(11);

        private final int value;

        AudioType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /** False for null and UNSUPPORT. */
    public static boolean isValidAudioType(AudioType type) {
        return type != null && type != AudioType.UNSUPPORT;
    }

    /**
     * Linear scan of the enum: for example 4 gives FLAC, and 12 gives UNSUPPORT.
     */
    public static AudioType getAudioType(int value) {
        for (AudioType type : AudioType.values()) {
            if (type.value == value) return type;
        }
        return AudioType.UNSUPPORT;
    }
}
