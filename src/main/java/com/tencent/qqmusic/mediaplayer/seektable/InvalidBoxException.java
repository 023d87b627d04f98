package com.tencent.qqmusic.mediaplayer.seektable;

/**
 * A box of an MP4 file holds values that cannot be right (e.g. more entries than data).
 */
public class InvalidBoxException extends Exception {
    public InvalidBoxException(String message) {
        super(message);
    }
}
