package com.tencent.qqmusic.mediaplayer.upstream;

/**
 * A byte range of a stream to load: from start, size bytes (-1: to the end), written through a
 * buffer of bufferSize bytes.
 */
public class Chunk {
    public final long bufferSize;
    public final long start;
    public final long size;

    public Chunk(long bufferSize, long start, long size) {
        this.bufferSize = bufferSize;
        this.start = start;
        this.size = size;
    }

    @Override
    public String toString() {
        return "Chunk{bufferSize=" + bufferSize + ", start=" + start + ", size=" + size + "}";
    }
}
