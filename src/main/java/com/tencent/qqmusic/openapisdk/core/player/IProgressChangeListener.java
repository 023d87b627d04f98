/*
 * Callback carrying current, total, buffered and maximum buffered positions as longs.
 */
package com.tencent.qqmusic.openapisdk.core.player;

public interface IProgressChangeListener {
    void progressChanged(long currentInMs, long totalInMs, long bufferedInMs, long maxBufferedInMs);
}
