package com.tencent.qqmusic.mediaplayer.seektable;

/**
 * Maps a play time of an audio file to the byte offset where its data starts.
 */
public interface SeekTable {
    /** Byte offset for the time in milliseconds; 0 or less when it is not known. */
    long seek(long timeMs);
}
