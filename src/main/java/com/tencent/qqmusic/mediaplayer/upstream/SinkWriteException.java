package com.tencent.qqmusic.mediaplayer.upstream;

/**
 * Downloaded data could not be written to its sink (the buffer file).
 */
public class SinkWriteException extends Exception {
    public SinkWriteException(String message) {
        super(message);
    }
}
