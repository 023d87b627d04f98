/*
 * Maps the integer format codes used by native detection to an enum, with unrecognised codes
 * folded into a single unknown value.
 */
package com.tencent.qqmusic.mediaplayer.codec.extraformat;

public class ExtraAudioFormat {
    public static final int TYPE_UNKNOWN = 0;
    public static final int TYPE_SONY_IA = 101;
    public static final int TYPE_DOLBY_AC4 = 102;

    public enum ExtraAudioType {
        UNKNONN(0),
        SONY_IA(101),
        DOLBY_AC4(102);

        private int value;
        ExtraAudioType(int value){
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Linear scan over the constants: 102 yields DOLBY_AC4, while 5 matches none and yields
     * UNKNONN.
     */
    public static ExtraAudioType fromValue(int value) {
        for (ExtraAudioType extraAudioType: ExtraAudioType.values()) {
            if (extraAudioType.value == value) {
                return extraAudioType;
            }
        }
        return ExtraAudioType.UNKNONN;
    }

    public static boolean isKnownType(ExtraAudioType type) {
        // Both null and UNKNONN count as not known; every other constant counts as known.
        return type != null && !ExtraAudioType.UNKNONN.equals(type);
    }
}
