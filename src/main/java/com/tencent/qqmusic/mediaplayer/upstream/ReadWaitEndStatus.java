package com.tencent.qqmusic.mediaplayer.upstream;

/**
 * How a read that waited for data ended: the data came, or the wait timed out.
 */
public enum ReadWaitEndStatus {
    STATUS_SUCCESS,
    STATUS_TIME_OUT
}
