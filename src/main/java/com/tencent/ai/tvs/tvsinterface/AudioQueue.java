/*
 * Buffers audio byte chunks in a blocking deque; isDrained turns true only after finished is set
 * and every queued chunk has been taken out.
 */
package com.tencent.ai.tvs.tvsinterface;

import java.util.concurrent.LinkedBlockingDeque;

public final class AudioQueue {

    public final LinkedBlockingDeque<byte[]> chunks = new LinkedBlockingDeque<>();
    public volatile boolean finished;
    public int bytesWritten;
    public int chunkCount;
    public String tag;

    public final boolean isDrained() {
        return finished && chunks.size() == 0;
    }
}
