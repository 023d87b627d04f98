package com.tencent.qqmusic.mediaplayer;

/**
 * A growable block of PCM bytes: byteArray holds bufferSize valid bytes of the given format.
 */
public class BufferInfo {
    public byte[] byteArray;
    public int bufferSize;
    public byte[] tempByteArray;
    public int sampleRate;
    public int channels;

    /** Makes byteArray hold at least size bytes; the content is kept. */
    public void ensureCapacity(int size) {
        if (byteArray == null || byteArray.length < size) {
            byte[] bigger = new byte[size];
            if (byteArray != null) System.arraycopy(byteArray, 0, bigger, 0, bufferSize);
            byteArray = bigger;
        }
    }

    public void ensureTempCapacity(int size) {
        if (tempByteArray == null || tempByteArray.length < size) tempByteArray = new byte[size];
    }

    /** Writes data after the valid bytes; the caller moves bufferSize on. */
    public void append(byte[] data, int offset, int length) {
        ensureCapacity(bufferSize + length);
        System.arraycopy(data, offset, byteArray, bufferSize, length);
    }

    public void setFormat(int sampleRate, int channels) {
        this.sampleRate = sampleRate;
        this.channels = channels;
    }

    public int getSampleRate() { return sampleRate; }

    public int getChannels() { return channels; }

    /** Copies the valid bytes and format into dest. */
    public void copyTo(BufferInfo dest) {
        dest.ensureCapacity(bufferSize);
        System.arraycopy(byteArray, 0, dest.byteArray, 0, bufferSize);
        dest.bufferSize = bufferSize;
        dest.setFormat(sampleRate, channels);
    }

    /** Hands the bytes to dest without copying: the two buffers swap their arrays. */
    public void fillTo(BufferInfo dest) {
        byte[] destArray = dest.byteArray;
        dest.byteArray = byteArray;
        dest.bufferSize = bufferSize;
        dest.setFormat(sampleRate, channels);
        byteArray = destArray;
        bufferSize = 0;
    }
}
