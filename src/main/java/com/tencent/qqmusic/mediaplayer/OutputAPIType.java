/*
 * Lists the audio output paths, each carrying a fixed integer code from 0 to 6 that getValue
 * returns.
 */
package com.tencent.qqmusic.mediaplayer;

public enum OutputAPIType {

    TYPE_AUDIO_TRACK(0),

    TYPE_USB_AUDIO(1),

    TYPE_MEDIA_PLAYER(2),

    TYPE_MEDIA_PLAYER_OFFLOAD(3),

    TYPE_AAUDIO(4),

    TYPE_OPENSLES(5),

    TYPE_QPLAY_WIFI(6);

    private final int value;

    OutputAPIType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
